/*
 * Shows image files from the primary external storage directory in a RecyclerView, with a
 * placeholder text when none are found. onViewCreated wires the views, builds an empty list and an
 * adapter over it, then starts DataFetchToListview. The task walks the storage tree through
 * getfile off the main thread. It then copies the result into the shared list on the main thread
 * and toggles the placeholder. Unlike the documents and videos screens, only this one root is
 * scanned.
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
import com.product.utilities.ContentType;

import java.io.File;
import java.util.ArrayList;

public class GalleryImagesFragment extends Fragment {

	private RecyclerView mListView;
	private LinearLayoutManager mLayoutManager;
	private GalleryAdaptore adaptore;
	private ArrayList<GalleryItemInfo> allObjects;
	private TextView txtNoData;

	public static final GalleryImagesFragment newInstance() {
		return new GalleryImagesFragment();
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		txtNoData=(TextView)view.findViewById(R.id.txt_nodata);
		txtNoData.setText("Images apear here");
		mListView=(RecyclerView)view.findViewById(R.id.history_listview);
		mListView.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(getActivity());
		mLayoutManager.scrollToPosition(0);
		mListView.setLayoutManager(mLayoutManager);
		mListView.setItemAnimator(new DefaultItemAnimator());
		// onPostExecute refills this exact instance in place before notifying the adapter built
		// over it, so the field must not be reassigned.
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
	 * Depth-first walk that appends each non-empty image of at most the size limit to list and
	 * returns that same list. A folder that cannot be listed adds nothing.
	 */
	public ArrayList<GalleryItemInfo> getfile(File dir, ArrayList<GalleryItemInfo> list) {

		File listFile[] = dir.listFiles();
		if (listFile != null && listFile.length > 0) {
			for (int i = 0; i < listFile.length; i++) {

				String fileName = listFile[i].getName();
				// Recursion skips hidden folders (name starting with a dot) and folders named
				// Android, ProgramData or legacy in any case. Those fall to the else branch and
				// are tested only by name.
				if (listFile[i].isDirectory() && !fileName.equalsIgnoreCase("Android") && !fileName.equalsIgnoreCase("ProgramData") && fileName.indexOf(".") != 0 && !fileName.equalsIgnoreCase("legacy")) {
					getfile(listFile[i],list);
				} else {
					GalleryItemInfo details = new GalleryItemInfo();
					String s = listFile[i].getName();

					if (ContentType.isThatFile(s, ContentType.images)) {
						File imgFile=listFile[i];
						details.setName(s);
						details.setPath(imgFile.getAbsolutePath());
						long length=imgFile.length();
						// Empty files are never listed.
						if(length>0)
						{
							// Example: 2,500,000 bytes gives 2,441 KB and 2 MB, so the label is "2
							// MB"; below 1,024 bytes the raw byte count is shown.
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
							// The truncated MB value lets files up to 6,291,455 bytes through (5
							// MB), while 6,291,456 bytes and above are dropped.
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
			// The trailing slash does not change which directory File resolves to; the whole tree
			// under it is scanned.
			File imageFile=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/");
			getfile(imageFile,result);
			
			return result;
		}

		@Override
		protected void onPostExecute(final ArrayList<GalleryItemInfo> result) 
		{
			// Runs on the main thread once the scan finishes; exceptions are printed and
			// swallowed, leaving the previous list shown.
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
