package com.product.fragments;

import com.product.utilities.ContentType;

/**
 * Lists audio files the way GalleryVideosFragment lists videos, from the same storage volumes.
 */
public class GalleryAudioFragment extends GalleryVideosFragment {

	public GalleryAudioFragment() {
		contentType = ContentType.audio;
		noDataText = "Audio apear here";
	}
}
