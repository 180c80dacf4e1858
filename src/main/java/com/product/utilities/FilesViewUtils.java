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
		final AudioPlayer view = new AudioPlayer(context, filePath, 1);
		view.play();
		dialog.setView(view.getAudioView());
		dialog.setCancelable(false);
		dialog.setNegativeButton("Cancel",
		        new DialogInterface.OnClickListener() {

		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                view.stop();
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
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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
			Intent i = new Intent(android.content.Intent.ACTION_VIEW);
			File f = new File(filePath);

			i.setDataAndType(Uri.fromFile(f), "image/*");
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "Cannot open this file", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	public void documentViewer(String filePath)
	{
		try {
			Intent i = new Intent(android.content.Intent.ACTION_VIEW);
			File f = new File(filePath);
			
			if(MyUtilities.isNull(filePath))
			{
				File file = new File(filePath);
				String fileType = file.getName();
				if(fileType.contains("pdf"))
				{
					i.setDataAndType(Uri.fromFile(f), "application/pdf");
				}
				else if(fileType.contains("xls") || fileType.contains("xlsx"))
				{
					i.setDataAndType(Uri.fromFile(f), "application/vnd.ms-excel");
				}
				else if(fileType.contains("doc") || fileType.contains("docx"))
				{
					i.setDataAndType(Uri.fromFile(f), "application/msword");
				}
				else if(fileType.contains("csv"))
				{
					i.setDataAndType(Uri.fromFile(f), "text/csv");
				}
				
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "Cannot open this file", Toast.LENGTH_SHORT).show();
		}
		
	}

}
