/*
 * Lists chat groups read from the local database, with a fast scroller and a placeholder text when
 * none match. The int argument "type" chooses the base SQL condition kept in whereMain. That
 * condition drives the initial load in refreshListViewData and the name search in refreshList.
 * Both of those methods query synchronously on the calling thread, replace the shared groups list
 * in place and notify the adapter. The custom layout manager shows or hides the fast scroller
 * after each layout pass.
 */
package com.product.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrorex.spear.R;
import com.product.adaptores.GroupsIndexAdaptore;
import com.product.db.DBAPI;
import com.product.db.tables.GroupsT;
import com.product.utilities.SipMssgUtils;
import com.product.views.RecyclerViewFastScroller;

import java.util.ArrayList;

public class GroupsIndexFragment extends Fragment{

    private RecyclerView listView;
    /**
     * Shared with the adapter built in onViewCreated; both refresh methods clear and refill it, so
     * it must be created before the adapter.
     */
    protected ArrayList<GroupsT> groups;
    private RecyclerViewFastScroller fastScroller;
    private int type;
    private TextView noData;
    private GroupsIndexAdaptore adaptore;
    /**
     * SQL condition on isRoomChat that every query here starts from; set in onCreateView, so it
     * must run before any refresh.
     */
    private String whereMain="";
    public static final GroupsIndexFragment newInstance()
    {
        return new GroupsIndexFragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must be non-null; a missing "type" key reads as 0.
        type=getArguments().getInt("type");
        // Campaign and members views take rows with isRoomChat '0' or '1'; every other type takes
        // only '1'.
        if(SipMssgUtils.CAMPAIGN_VIEW==type||SipMssgUtils.MEMBERS_VIEW==type)
        {
            whereMain="isRoomChat ='0' or isRoomChat ='1'";

        }
        else
        {
            whereMain="isRoomChat ='1'";
        }
       return inflater.inflate(R.layout.fragment_index_listview_lay, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        groups=new ArrayList<>();
        noData=(TextView) view.findViewById(R.id.no_data);
        noData.setText("Groups appear here");
        listView=(RecyclerView)view.findViewById(R.id.explistview);
        fastScroller=(RecyclerViewFastScroller)view.findViewById(R.id.fastscroller);
        adaptore=new GroupsIndexAdaptore(getActivity(),groups,type);
        listView.setAdapter(adaptore);
        // After each layout pass, the scroller is shown only when the list starts at item 0 and
        // has more items than fit. For example, 20 items with rows 0 to 7 visible gives a range of
        // 8, so it is shown.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
                int firstVisibleItemPosition = findFirstVisibleItemPosition();
                switch (firstVisibleItemPosition) {
                    case 0:
                        int lastVisibleItemPosition = findLastVisibleItemPosition();
                        int visibleRange = lastVisibleItemPosition - firstVisibleItemPosition + 1;
                        if (adaptore.getItemCount() > visibleRange) {
                            fastScroller.setVisibility(View.VISIBLE);
                        } else {
                            fastScroller.setVisibility(View.GONE);
                        }
                        break;
                    // NO_POSITION occurs when nothing is laid out, such as an empty list. Any
                    // other first position leaves the scroller's visibility unchanged.
                    case RecyclerView.NO_POSITION:
                        fastScroller.setVisibility(View.GONE);
                        break;
                }
            }
        };
        listView.setLayoutManager(layoutManager);
        // Given the RecyclerView only after its layout manager is set, so the scroller attaches to
        // a fully configured list.
        fastScroller.setRecyclerView(listView);
        fastScroller.setViewsToUse(R.layout.recycler_view_fast_scroller__fast_scroller, R.id.fastscroller_bubble, R.id.fastscroller_handle);
        setEvents();
        refreshListViewData();
    }

    /**
     * Filters by groupName within the groups the type lists (the isRoomChat condition held in
     * whereMain).
     */
    public void refreshList(String search)
    {
        try
        {
            groups.clear();
            // escape quotes so the search text stays inside the SQL literal
            String escaped = search == null ? null : search.replace("'", "''");
            // Parentheses keep whereMain's OR from binding to the name test. For example, search
            // "Bob's" gives "(isRoomChat ='1') and groupName like '%Bob''s%'".
            groups.addAll(DBAPI.getInstance(getContext()).getGroupsInClass("("+whereMain+") and groupName like '%"+escaped+"%'"));
            adaptore.notifyDataSetChanged();
            if(groups.size()<=0)
            {
                noData.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
            else
            {
                noData.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    private void setEvents() {


    }

    /**
     * Loads every group matching whereMain with no name filter. It runs from onViewCreated, so
     * groups, noData and listView must already be assigned; any exception is printed and the list
     * stays cleared.
     */
    public void refreshListViewData() {
        try
        {
            groups.clear();
            groups.addAll(DBAPI.getInstance(getContext()).getGroupsInClass(whereMain));
            adaptore.notifyDataSetChanged();
            if(groups.size()<=0)
            {
                noData.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
            else
            {
                noData.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
