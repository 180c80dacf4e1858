/*
 * Shows document files found on device storage in a RecyclerView, with a placeholder text instead
 * of the list when none are found. onViewCreated wires the views, builds an empty list and an
 * adapter over it, then starts DataFetchToListview. That task's background step walks storage
 * roots through getfile into a fresh list. Its main-thread step copies the result into the shared
 * list and toggles the placeholder. The roots come from StorageOptions applied to the entries of
 * /storage/.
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

public class GalleryDocumentsFragment extends Fragment {

	private RecyclerView mListView;
	private LinearLayoutManager mLayoutManager;
	private GalleryAdaptore adaptore;
	private ArrayList<GalleryItemInfo> allObjects;
	private TextView txtNoData;

	public static final GalleryDocumentsFragment newInstance() {
		return new GalleryDocumentsFragment();
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		txtNoData=(TextView)view.findViewById(R.id.txt_nodata);
		txtNoData.setText("Documents apear here");
		mListView=(RecyclerView)view.findViewById(R.id.history_listview);
		mListView.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(getActivity());
		mLayoutManager.scrollToPosition(0);
		mListView.setLayoutManager(mLayoutManager);
		mListView.setItemAnimator(new DefaultItemAnimator());
		// onPostExecute clears and refills this same instance before notifying the adapter that
		// was given it, so the field must not be pointed at a new list.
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
	 * Walks dir depth-first, appends an entry for each non-empty document of at most the size
	 * limit, and returns the same list it was given. A folder that cannot be listed, or is empty,
	 * adds nothing.
	 */
	public ArrayList<GalleryItemInfo> getfile(File dir, ArrayList<GalleryItemInfo> list) {

		File listFile[] = dir.listFiles();
		if (listFile != null && listFile.length > 0) {
			for (int i = 0; i < listFile.length; i++) {

				String fileName = listFile[i].getName();
				// Recursion skips folders named Android, ProgramData or legacy in any letter case,
				// and any whose name starts with a dot. Skipped folders fall to the else branch,
				// where only their name is tested against the document types.
				if (listFile[i].isDirectory() && !fileName.equalsIgnoreCase("Android") && !fileName.equalsIgnoreCase("ProgramData") && fileName.indexOf(".") != 0 && !fileName.equalsIgnoreCase("legacy")) {
					getfile(listFile[i],list);
				} else {
					GalleryItemInfo details = new GalleryItemInfo();

					String s = listFile[i].getName();

					if (ContentType.isThatFile(s,ContentType.documents)) {
						File imgFile=listFile[i];
						details.setName(s);
						details.setPath(imgFile.getAbsolutePath());
						long length=imgFile.length();
						// Zero-length files are left out entirely, whatever their type.
						if(length>0)
						{
							// Integer division picks the unit: 3,500 bytes gives 3 KB and 0 MB, so
							// the label reads "3 KB", while 800 bytes gives 0 KB and reads "800
							// bytes".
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
							// Because sizeinMb is truncated, anything under 6 MB is kept:
							// 6,291,455 bytes gives 5 and is added, while 6,291,456 bytes gives 6
							// and is dropped.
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
			// listFiles returns null when /storage/ is not a listable directory.
			File filedata=new File("/storage/");
			File files[] = filedata.listFiles();
			// In that case the primary external storage directory is scanned first, and the
			// StorageOptions step below still runs with the null array.
			if(files==null)
			{
				File imageFile=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/");
				getfile(imageFile,result);
			}
			StorageOptions options=StorageOptions.getStorageOptions(files);
			if(options.getExternalPath()!=null)
			{
				File externalImage=new File(options.getExternalPath());
				getfile(externalImage,result);
			}
			// Both roots append to the one result list, external entries before internal ones.
			if(options.getInternalPath()!=null)
			{
				File externalImage=new File(options.getInternalPath());
				getfile(externalImage,result);
			}
			return result;
		}

		@Override
		protected void onPostExecute(final ArrayList<GalleryItemInfo> result) 
		{
			// Runs on the main thread after doInBackground, so the views can be touched here; any
			// exception is only printed and the list keeps what it had.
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
