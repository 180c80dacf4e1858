/*
 * Picks internal and external storage paths from a list of directories by matching substrings of
 * their lowercased paths.
 */
package com.product.model;

import java.io.File;

public class StorageOptions {

	private String internalPath;
	private String externalPath;

	public String getInternalPath() {
		return internalPath;
	}

	public void setInternalPath(String internalPath) {
		this.internalPath = internalPath;
	}

	public String getExternalPath() {
		return externalPath;
	}

	public void setExternalPath(String externalPath) {
		this.externalPath = externalPath;
	}

	/**
	 * Every entry is scanned, and a later match overwrites an earlier one. A null list yields both
	 * paths null.
	 */
	public static StorageOptions getStorageOptions(File[] storageList) {
		StorageOptions options = new StorageOptions();
		if (storageList != null) {
			try {
				for (int i = 0; i < storageList.length; i++) {
					if (storageList[i].getPath().toLowerCase()
							.contains("emulated")) {
						options.setInternalPath(storageList[i].getPath());
					}
					// For example, /storage/sdcard0 is rejected by the "0" test, as is any path
					// containing a zero anywhere.
					if (storageList[i].getPath().toLowerCase()
							.contains("sdcard")
							&& !storageList[i].getPath().toLowerCase()
									.contains("0"))
						options.setExternalPath(storageList[i].getPath());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return options;
	}
}
