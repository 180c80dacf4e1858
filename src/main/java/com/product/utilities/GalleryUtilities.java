/*
 * Starts the activities that capture, record or pick media, and tracks the file path each capture
 * is written to. captureImage, recordVideo and recordAudio each build a timestamped target file
 * through getOutputMediaFile, store its path in filePath and start an activity for result. The
 * caller then reads getCurrentFile and passes that path with the result code to statusOfMediaFile,
 * which keeps or drops it.
 */
package com.product.utilities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.product.activities.AudioRecordingActivity;
import com.product.activities.GalleryActivity;
import com.product.activities.SendMediaFilesActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GalleryUtilities {
	
	/**
	 * Request codes for startActivityForResult: captures and recordings use 100, sendConfirmation
	 * 200 and selectGallery 400, so the caller's onActivityResult can tell them apart.
	 */
	public final int CREAT_NEW_ONE = 100;
	public final int SENDT_INTENT_ONE = 200;
	private final int GALLERY_PICKER_RESULT = 400;
	
	private final int MEDIA_TYPE_IMAGE = 1;
	private final int MEDIA_TYPE_VIDEO = 2;
	private final int MEDIA_TYPE_AUDIO = 3;
	
	private String filePath = null;

	public static final int maxSize = 5;
	
	public GalleryUtilities()
	{
		
	}
	
	
	/** Create a file for saving an image, video or audio recording */
	private File getOutputMediaFile(int type){
		
		MediaStoragePaths mediaStoragePaths = new MediaStoragePaths();
		
		File mediaStorageDir = null;
		// Callers pass only the three MEDIA_TYPE constants, so one folder is always chosen here.
		if(type == MEDIA_TYPE_IMAGE)
		{
			mediaStorageDir = new File(mediaStoragePaths.FOLDER_IMAGE);
		}
		else if(type == MEDIA_TYPE_VIDEO)
		{
			mediaStorageDir = new File(mediaStoragePaths.FOLDER_VIDEO);
		}
		else if(type == MEDIA_TYPE_AUDIO)
		{
			mediaStorageDir = new File(mediaStoragePaths.FOLDER_AUDIO);
		}
		 
 
        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            mediaStorageDir.mkdirs();
        }
 
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
        Locale.getDefault()).format(new Date());
        File mediaFile = null;
        if(type == MEDIA_TYPE_IMAGE)
        {
        	mediaFile = new File(mediaStorageDir.getPath() + File.separator
        			+ "IMG_"+ timeStamp + ".jpg");
        }
        else if(type == MEDIA_TYPE_VIDEO)
        {
        	mediaFile = new File(mediaStorageDir.getPath() + File.separator
        			+ "VID_"+ timeStamp + ".mp4");
        }
        else if(type == MEDIA_TYPE_AUDIO)
        {
        	mediaFile = new File(mediaStorageDir.getPath() + File.separator
        			+ "AUD_"+ timeStamp + ".mp3");
        }
        		
        return mediaFile;
    }
 
    /**
     * returns the uri of the given file
     */
    public Uri getOutputMediaFileUri(File file) {
        return Uri.fromFile(file);
    }

    
    public void captureImage(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File currentFile = getOutputMediaFile(MEDIA_TYPE_IMAGE);
        // The path is kept in the field because the camera writes to the EXTRA_OUTPUT location
        // given here, and getCurrentFile is how the caller learns that location afterwards.
        filePath = currentFile.getPath();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getOutputMediaFileUri(currentFile));
     // start the image capture Intent
        activity.startActivityForResult(intent, CREAT_NEW_ONE);
    }
 
    public void recordVideo(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        File currentFile = getOutputMediaFile(MEDIA_TYPE_VIDEO);
        filePath = currentFile.getPath();
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        // Caps the recording at 10 * 1024 * 1024 = 10485760 bytes; quality 0 asks the camera app
        // for low quality.
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 10*1024*1024L);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getOutputMediaFileUri(currentFile));
     // start the video capture Intent
        activity.startActivityForResult(intent, CREAT_NEW_ONE);
    }
    
    public void recordAudio(Activity activity) {
        
        File currentFile = getOutputMediaFile(MEDIA_TYPE_AUDIO);
        filePath = currentFile.getPath();
     // start the audio recording activity
        Intent intent = new Intent(activity, AudioRecordingActivity.class);
        // AudioRecordingActivity receives the target path under the "path" extra rather than
        // through EXTRA_OUTPUT.
        intent.putExtra("path", filePath);
        activity.startActivityForResult(intent, CREAT_NEW_ONE);
    }
    
    public String getCurrentFile()
    {
    	// Null until one of the capture or record methods has run on this instance.
    	return filePath;
    }
    
    public void selectGallery(Activity activity)
    {
    	// open the gallery to select an image or video
		Intent intent = new Intent(activity, GalleryActivity.class);
        activity.startActivityForResult(intent, GALLERY_PICKER_RESULT);
		
    }
    
    public void sendConfirmation(Activity activity, String filePath)
    {
    	Intent intent = new Intent(activity, SendMediaFilesActivity.class);
    	intent.putExtra("path", filePath);
        activity.startActivityForResult(intent, SENDT_INTENT_ONE);
    }
    
    public String statusOfMediaFile(int requestCode, int resultCode, Intent data, Activity activity, String filePath)
    {
    	// A cancelled result deletes any file at the given path and returns null; any other non-OK
    	// code returns null and leaves the file; RESULT_OK returns the path unchanged. The
    	// filePath parameter shadows the field, so the stored path is left as it was.
    	if (resultCode == Activity.RESULT_CANCELED) {
		
			File file = new File(filePath);
			file.delete();
			filePath = null;
			
		} else if (resultCode != Activity.RESULT_OK)
		{
			filePath = null;
		}
    	return filePath;
    }
}
