package com.product.utilities;

import android.net.Uri;

public class DefaultImagesUri {

	/**
	 * URI of a default placeholder for the profile photo; none is set.
	 * 
	 * @return always null.
	 */
	public Uri getProfileUri() {
		return null;
	}

	/**
	 * URI of a default placeholder for a media item; none is set.
	 *
	 * @return always null.
	 */
	public Uri getImageUri() {
		return null;
	}
}
