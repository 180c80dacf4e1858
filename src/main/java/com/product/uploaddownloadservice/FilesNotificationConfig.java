/*
 * Holds the icon and texts of a download notification as final fields and flattens them into a
 * Parcel. The private Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them. CREATOR is how the system rebuilds an instance from an Intent extra. A new field
 * must be added to both methods at the same position, or every later field is read wrongly.
 */
package com.product.uploaddownloadservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Icon and texts of the download notification. Parcelable, so it travels to DownloadService in
 * the start Intent.
 */
public class FilesNotificationConfig implements Parcelable {

	private final int iconResourceID;
	private final String title;
	private final String message;
	private final String completed;
	private final String error;
	private final boolean autoClearOnSuccess;

	public FilesNotificationConfig(int iconResourceID, String title, String message, String completed, String error, boolean autoClearOnSuccess) {
		this.iconResourceID = iconResourceID;
		this.title = title;
		this.message = message;
		this.completed = completed;
		this.error = error;
		this.autoClearOnSuccess = autoClearOnSuccess;
	}

	private FilesNotificationConfig(Parcel in) {
		iconResourceID = in.readInt();
		title = in.readString();
		message = in.readString();
		completed = in.readString();
		error = in.readString();
		// The boolean travels as an int: 1 means true, and any other value reads as false.
		autoClearOnSuccess = in.readInt() == 1;
	}

	/**
	 * Parcelable requires a public static field with exactly this name; without it, reading the
	 * extra back from the Intent fails.
	 */
	public static final Creator<FilesNotificationConfig> CREATOR = new Creator<FilesNotificationConfig>() {
		@Override
		public FilesNotificationConfig createFromParcel(Parcel in) {
			return new FilesNotificationConfig(in);
		}

		@Override
		public FilesNotificationConfig[] newArray(int size) {
			return new FilesNotificationConfig[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(iconResourceID);
		dest.writeString(title);
		dest.writeString(message);
		dest.writeString(completed);
		dest.writeString(error);
		dest.writeInt(autoClearOnSuccess ? 1 : 0);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are set.
		return 0;
	}

	public int getIconResourceID() {
		return iconResourceID;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getCompleted() {
		return completed;
	}

	public String getError() {
		return error;
	}

	public boolean isAutoClearOnSuccess() {
		return autoClearOnSuccess;
	}
}
