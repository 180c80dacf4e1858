/*
 * Shows the stored sender names in a list, or a no-data text when there are none. onCreateView
 * inflates the layout, and onViewCreated binds the adapter to one shared list before the first
 * refreshListView. refreshListView needs those views and that list, so it must not run before
 * onViewCreated.
 */
package com.product.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorex.spear.R;
import com.product.adaptores.SenderNamesAdaptore;
import com.product.db.DBAPI;

import java.util.ArrayList;

/**
 * Lists the stored sender names with their status.
 */
public class SenderNamesFragments extends Fragment {
    private ListView listView;
    private TextView txtNoData;
    private ArrayList<Object> all;
    private SenderNamesAdaptore adaptore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sender_names, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // refreshListView clears and refills this same instance in place, then notifies the
        // adapter that was given it.
        all = new ArrayList<>();
        txtNoData = (TextView) view.findViewById(R.id.txt_nodata);
        listView = (ListView) view.findViewById(R.id.sender_names_listview);
        // true: the status line of each name is shown
        adaptore = new SenderNamesAdaptore(getActivity(), all, true);
        listView.setAdapter(adaptore);
        refreshListView();
    }

    /** Reloads the list from the database. */
    public void refreshListView() {
        try {
            all.clear();
            // Any exception in this block is only printed, and the views keep their current
            // visibility.
            all.addAll(DBAPI.getInstance(getContext()).getSenderName(null));
            adaptore.notifyDataSetChanged();
            // With zero names, the no-data text takes the place of the list.
            if (all.size() <= 0) {
                txtNoData.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                txtNoData.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
