/*
 * Groups file extensions into image, video, audio and document lists, and isThatFile tests a
 * path's extension against one of these lists.
 */
package com.product.utilities;

public final class ContentType {
	public final static String[] images = {
		"jpeg",
		"jpg", 
		"png",
		"gif",
		"bmp",
		"wbmp"
	};
	
	public final static String[] videos = {
		"mp4",
		"mpeg", 
		"avi",
		"3gp",
		"mov"
	};
	
	public final static String[] audio = {
		"mp3",
		"amr",
		"wav"
	};
	
	public final static String[] documents = {
		"pdf",
		"ppt",
		"doc",
		"docx",
		"xlsx",
		"txt",
		"csv"
	};
	
	public static boolean isThatFile(String filePath, String[] extensions)
	{
		boolean matches = false;
		// The extension is the text after the last dot, compared ignoring case, so "clip.MP4"
		// matches videos; a name with no dot is compared whole.
		String[] parts = filePath.split("\\.");
		String extension = parts[parts.length - 1];
		for (int i = 0; i < extensions.length; i++) {
			if(extensions[i].equalsIgnoreCase(extension))
			{
				matches = true;
				break;
			}
		}
		return matches;
	}
}
