/*
 * Opens a local media file for the user: audio plays inside a dialog, while video, image and
 * document files are handed to another app through an ACTION_VIEW intent. Each viewer that starts
 * an activity catches any failure, such as no app handling the type, and shows a "Cannot open this
 * file" toast instead.
 */
package com.product.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.product.media.AudioPlayer;

import java.io.File;

public class FilesViewUtils {
	
	private Context context;
	
	public FilesViewUtils(Context context)
	{
		this.context = context;
	}
	
	public void audioPlayer(String filePath)
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle("Audio Player");
		final AudioPlayer player = new AudioPlayer(context, filePath, 1);
		// Playback starts before the dialog is shown, and the dialog cannot be dismissed by back
		// or an outside touch, so Cancel is the way to stop the player and close it.
		player.play();
		dialog.setView(player.getAudioView());
		dialog.setCancelable(false);
		dialog.setNegativeButton("Cancel",
		        new DialogInterface.OnClickListener() {

		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                player.stop();
		                dialog.dismiss();
		            }
		        });
		dialog.create();
		dialog.show();
		
	}
	
	public void videoPlayer(String filePath)
	{
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// FLAG_ACTIVITY_NEW_TASK lets startActivity work when the stored context is not an
			// Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The path is parsed as a URI string exactly as given, and the type is always
			// video/mp4, whatever the file's format.
			intent.setDataAndType(Uri.parse(filePath), "video/mp4");
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "Cannot open this file", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	public void imageViewerCustom(String filePath)
	{
		
	}
	
	public void imageViewerChooser(String filePath)
	{
		try {
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			File file = new File(filePath);

			intent.setDataAndType(Uri.fromFile(file), "image/*");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "Cannot open this file", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	public void documentViewer(String filePath)
	{
		try {
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			File file = new File(filePath);
			
			if(MyUtilities.hasText(filePath))
			{
				String fileName = file.getName();
				// Matches are substring tests on the whole name, tried in this order, so
				// "notes.pdf.doc" opens as PDF; a name that matches none gets no data or type
				// before the activity is started.
				if(fileName.contains("pdf"))
				{
					intent.setDataAndType(Uri.fromFile(file), "application/pdf");
				}
				else if(fileName.contains("xls") || fileName.contains("xlsx"))
				{
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-excel");
				}
				else if(fileName.contains("doc") || fileName.contains("docx"))
				{
					intent.setDataAndType(Uri.fromFile(file), "application/msword");
				}
				else if(fileName.contains("csv"))
				{
					intent.setDataAndType(Uri.fromFile(file), "text/csv");
				}
				
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "Cannot open this file", Toast.LENGTH_SHORT).show();
		}
		
	}

}
