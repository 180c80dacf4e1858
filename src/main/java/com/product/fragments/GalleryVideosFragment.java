/*
 * Lists media files of one kind from device storage in a RecyclerView, with a placeholder text
 * when none are found. The contentType and noDataText fields set which files match and what the
 * placeholder says. onViewCreated builds the views and an empty shared list, then starts
 * DataFetchToListview. That task collects matches through getfile off the main thread, from roots
 * chosen by StorageOptions over the entries of /storage/. It then refills the shared list and
 * toggles the placeholder on the main thread.
 */
package com.product.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrorex.spear.R;
import com.product.adaptores.GalleryAdaptore;
import com.product.model.GalleryItemInfo;
import com.product.model.StorageOptions;
import com.product.utilities.ContentType;

import java.io.File;
import java.util.ArrayList;

public class GalleryVideosFragment extends Fragment {

	private RecyclerView mListView;
	private LinearLayoutManager mLayoutManager;
	private GalleryAdaptore adaptore;
	private ArrayList<GalleryItemInfo> allObjects;
	private TextView txtNoData;
	/**
	 * The kind of file listed and the text shown when none is found; GalleryAudioFragment lists audio.
	 */
	protected String[] contentType = ContentType.videos;
	protected String noDataText = "Videos apear here";

	public static final GalleryVideosFragment newInstance() {
		return new GalleryVideosFragment();
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		txtNoData=(TextView)view.findViewById(R.id.txt_nodata);
		txtNoData.setText(noDataText);
		mListView=(RecyclerView)view.findViewById(R.id.history_listview);
		mListView.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(getActivity());
		mLayoutManager.scrollToPosition(0);
		mListView.setLayoutManager(mLayoutManager);
		mListView.setItemAnimator(new DefaultItemAnimator());
		// The adapter is built over this instance and onPostExecute refills it in place, so
		// replacing the field would leave the adapter showing a stale list.
		allObjects=new ArrayList<GalleryItemInfo>();
		adaptore=new GalleryAdaptore(getActivity(), allObjects);
		mListView.setAdapter(adaptore);
		refreshListViewData();

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.inflater_recycleview, container, false);
	}

	/**
	 * Recursively appends to list each non-empty file matching contentType whose truncated size is
	 * at most 5 MB, and returns that same list. A folder that cannot be listed contributes
	 * nothing.
	 */
	public ArrayList<GalleryItemInfo> getfile(File dir, ArrayList<GalleryItemInfo> list) {

		File listFile[] = dir.listFiles();
		if (listFile != null && listFile.length > 0) {
			for (int i = 0; i < listFile.length; i++) {

				String fileName = listFile[i].getName();
				// Recursion does not enter dot-prefixed folders or ones named Android, ProgramData
				// or legacy in any case. Those names drop to the else branch and are matched as
				// file names.
				if (listFile[i].isDirectory() && !fileName.equalsIgnoreCase("Android") && !fileName.equalsIgnoreCase("ProgramData") && fileName.indexOf(".") != 0 && !fileName.equalsIgnoreCase("legacy")) {
					getfile(listFile[i],list);
				} else {
					GalleryItemInfo details = new GalleryItemInfo();
					String s = listFile[i].getName();

					// Reads the field rather than a fixed list, so a subclass that changes
					// contentType changes what is collected here.
					if (ContentType.isThatFile(s,contentType)) {
						File imgFile=listFile[i];
						details.setName(s);
						details.setPath(imgFile.getAbsolutePath());
						long length=imgFile.length();
						// Zero-length files are not added.
						if(length>0)
						{
							// Integer division picks the label: 1,500 bytes gives "1 KB", 900
							// bytes gives "900 bytes", and 12,000,000 bytes gives "11 MB".
							long sizeinkb=length/1024;
							long sizeinMb=length/(1024*1024);
							if(sizeinkb<=0)
							{
								details.setSize(length+" bytes");
							}
							else if(sizeinMb<=0)
							{
								details.setSize(sizeinkb+" KB");
							}
							else
							{
								details.setSize(sizeinMb+" MB");
							}
							// Truncation means files just under 6 MB pass: 6,291,455 bytes is 5 MB
							// and kept, 6,291,456 bytes is 6 MB and dropped.
							if(sizeinMb<=5)
							{
								list.add(details);
							}
						}
					}
				}
			}
		}
		return list;
	}

	public void refreshListViewData() {
		new DataFetchToListview().execute(new String[] {""});
	}
	class DataFetchToListview extends AsyncTask<String, Integer, ArrayList<GalleryItemInfo>> 
	{
		protected void onPreExecute() 
		{

		}
		protected ArrayList<GalleryItemInfo> doInBackground(String... param) 
		{
			ArrayList<GalleryItemInfo> result=new ArrayList<GalleryItemInfo>();
			// /storage/ entries feed StorageOptions, which yields the external and internal roots
			// walked below.
			File filedata=new File("/storage/");
			File files[] = filedata.listFiles();
			// If /storage/ cannot be listed, the primary external storage directory is walked
			// instead. Execution still continues to StorageOptions with the null array.
			if(files==null)
			{
				File videoFile=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/");
				getfile(videoFile,result);
			}
			StorageOptions options=StorageOptions.getStorageOptions(files);
			if(options.getExternalPath()!=null)
			{
				File externalVideo=new File(options.getExternalPath());
				getfile(externalVideo,result);
			}
			// Results accumulate in one list, so the external root's videos come before the
			// internal root's.
			if(options.getInternalPath()!=null)
			{
				File externalVideo=new File(options.getInternalPath());
				getfile(externalVideo,result);
			}
			return result;
		}

		@Override
		protected void onPostExecute(final ArrayList<GalleryItemInfo> result) 
		{
			// Main-thread step; exceptions here are printed and otherwise ignored.
			try
			{
				if(allObjects!=null)
				{
					allObjects.clear();
					allObjects.addAll(result);
					adaptore.notifyDataSetChanged();
					if(allObjects.size()<=0){
						txtNoData.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
					else{
						txtNoData.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					}
				}
			}

			catch(Exception e)
			{
				e.printStackTrace();
			}

		}

	}
}
