/*
 * Shows a paged, fast-scrollable list of hierarchy employees read from the local database, either
 * all of them or those matching a search. onViewCreated wires the list, layout manager, adapter
 * and listeners, then loads the first page on a background thread through DataFetchToListview and
 * registers load-more. Paging state is shared through where, currentPos and total: the first load
 * fetches total rows, and each load-more appends the next window of the same query after a 300 ms
 * delay. Both refresh methods reset currentPos to 1 and replace the list contents in place. Item
 * clicks and checks either open a chat or update the shared selected-member list, depending on
 * type.
 */
package com.product.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrorex.spear.R;
import com.product.activities.ChatConversationHistoryActivity;
import com.product.adaptores.HierarchyIndexListAdaptore;
import com.product.db.DBAPI;
import com.product.db.tables.HierarchyEmployeT;
import com.product.listeners.OnLoadMoreListener;
import com.product.utilities.MyUtilities;
import com.product.utilities.SelectedMembersUtils;
import com.product.utilities.SipMssgUtils;
import com.product.views.RecyclerViewFastScroller;

import java.util.ArrayList;

public class HierarchyIndexAllListFragment extends Fragment{

    private RecyclerViewFastScroller fastScroller;
    private ArrayList<HierarchyEmployeT> allObjects;
    private HierarchyIndexListAdaptore adaptore;
    private RecyclerView listView;
    private TextView noData;
    /**
     * View mode read from the "type" argument; it is passed to the adapter and compared with
     * SipMssgUtils.CHAT_VIEW and CAMPAIGN_VIEW in the listeners.
     */
    private int type=0;
    /**
     * Created in onViewCreated, so runnables posted by load-more run on that thread, where the
     * list and adapter are updated.
     */
    private Handler handler;
    private LinearLayoutManager layoutManager;
    /**
     * currentPos counts pages already shown and starts at 1 because the initial fetch loads one
     * page; total is the page size. For example, after two load-mores currentPos is 3 and the next
     * window string is "180,240".
     */
    private int currentPos=1,total=60;
    // The search the list shows, which load-more pages on; null for all employees.
    private String where=null;

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment.
     */
    public HierarchyIndexAllListFragment(){

    }


    public static final HierarchyIndexAllListFragment newInstance()
    {
        return new HierarchyIndexAllListFragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before inflation so type is set when onViewCreated builds the adapter with it.
        type = getArguments().getInt("type");
        return inflater.inflate(R.layout.fragment_index_listview_lay, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The code changes this list only in place (add, remove, clear, addAll) and follows each
        // change with an adapter notify call.
        allObjects=new ArrayList<HierarchyEmployeT>();
        listView = (RecyclerView) view.findViewById(R.id.explistview);
        fastScroller = (RecyclerViewFastScroller) view.findViewById(R.id.fastscroller);
        noData=(TextView)view.findViewById(R.id.no_data);
        noData.setText("Hierarchy appear here");

        // Re-evaluates the fast scroller after every layout pass: it is hidden when no row is laid
        // out, and when row 0 is the first visible one it shows only if the adapter holds more
        // rows than fit on screen. With rows 0 to 11 visible, itemsShown is 12, so 60 items show
        // it and 10 hide it. Any other first position leaves visibility unchanged.
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
                final int firstVisibleItemPosition = findFirstVisibleItemPosition();
                switch (firstVisibleItemPosition) {
                    case RecyclerView.NO_POSITION:
                        fastScroller.setVisibility(View.GONE);
                        break;
                    case 0:
                        final int lastVisibleItemPosition = findLastVisibleItemPosition();
                        final int itemsShown = lastVisibleItemPosition - firstVisibleItemPosition + 1;
                        fastScroller.setVisibility(adaptore.getItemCount() > itemsShown
                                ? View.VISIBLE
                                : View.GONE);
                        break;
                }
            }
        };

        adaptore=new HierarchyIndexListAdaptore(getActivity(),"",allObjects,type, listView, layoutManager);
        listView.setAdapter(adaptore);
        listView.setLayoutManager(layoutManager);
        fastScroller.setRecyclerView(listView);
        fastScroller.setViewsToUse(R.layout.recycler_view_fast_scroller__fast_scroller, R.id.fastscroller_bubble, R.id.fastscroller_handle);
        // Listeners are set before the first fetch starts, and handler exists before load-more can
        // post to it.
        setEvents();
        handler = new Handler();
        refreshListViewData();
        addLoadMoreData();
    }


    private void addLoadMoreData() {

        // A null entry is appended as the progress row and removed after 300 ms, just before the
        // next window is queried with the current where and appended row by row.
        adaptore.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                try {
                    //add progress item
                    allObjects.add(null);
                    adaptore.notifyItemInserted(allObjects.size() - 1);
                    //remove progress item
                    if(allObjects.size()>0) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // unless a refresh or search replaced the list meanwhile
                                int progress = allObjects.indexOf(null);
                                if (progress >= 0) {
                                    allObjects.remove(progress);
                                    adaptore.notifyItemRemoved(progress);
                                }
                                int pos=0;
                                // With currentPos 1 and total 60 this yields "60,120"; the string
                                // is passed to DBAPI as the count argument.
                                String count = (total*currentPos) + "," + ((total*currentPos)+total);
                                // This query runs inside the posted runnable, not on a background
                                // task, and reuses where so extra pages stay within the active
                                // search.
                                ArrayList<HierarchyEmployeT> nextPage = DBAPI.getInstance(getContext()).getHierarchyEmployesALl(where,count);
                                for(pos=0;pos<nextPage.size();pos++){
                                    allObjects.add(nextPage.get(pos));
                                    adaptore.notifyItemInserted(allObjects.size() - 1);
                                }
                                // currentPos advances only when rows arrived, so an empty page
                                // leaves the same window for the next load-more.
                                if(nextPage.size()>0)
                                    currentPos++;
                                // Reached on every pass through the runnable, whether or not rows
                                // were added.
                                adaptore.setLoaded();
                            }
                        }, 300);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }


    private void setEvents(){
        adaptore.SetOnItemClickListener(new HierarchyIndexListAdaptore.OnItemClickListener() {
            @Override
            public void onItemClick(View v,int pos) {
                try{
                    // Type 20 is the selection mode handled by the checked listener, so item
                    // clicks do nothing there. Otherwise chat opens only when MyUtilities.hasText
                    // returns true for the employee id.
                    if (SipMssgUtils.CAMPAIGN_VIEW != type) {
                        HierarchyEmployeT employee = (HierarchyEmployeT) v.getTag();
                        if(MyUtilities.hasText(employee.getEmpId())){
                            goToChat(employee);
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
        // In CHAT_VIEW a check opens the chat; in CAMPAIGN_VIEW the view tag's text is added to or
        // removed from the shared selected_hierarchy_list, with the contains test keeping
        // duplicates out. Other types, or a null list, do nothing.
        adaptore.SetOnItemCheckedListener(new HierarchyIndexListAdaptore.OnItemCheckedListener() {
            @Override
            public void onItemCheckedClick(View view, boolean isChecked) {
                if (type == SipMssgUtils.CHAT_VIEW) {
                    HierarchyEmployeT employee = (HierarchyEmployeT) view.getTag();
                    goToChat(employee);
                } else if (type == SipMssgUtils.CAMPAIGN_VIEW) {
                    String agentId = view.getTag().toString();
                    if (SelectedMembersUtils.selected_hierarchy_list != null) {
                        if (isChecked) {
                            if (!SelectedMembersUtils.selected_hierarchy_list.contains("" + agentId))
                                SelectedMembersUtils.selected_hierarchy_list.add(agentId);
                        } else {
                            if (MyUtilities.hasText(agentId))
                                SelectedMembersUtils.selected_hierarchy_list.remove(agentId);
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds a filter on name or designation and keeps it in this.where so load-more continues the
     * search. For example "O'Neil" gives "empName like '%O''Neil%' or designation like
     * '%O''Neil%'".
     */
    public void refreshList(String where){
        // quotes are doubled so the search text stays inside the SQL literals
        String value = where == null ? null : where.replace("'", "''");
        this.where = "empName like '%"+value+"%' or designation like '%"+value+"%'";
        currentPos = 1;
        new DataFetchToListview().execute(this.where);
    }
    /**
     * Clears the filter; the empty string sends doInBackground down its unfiltered branch.
     */
    public void refreshListViewData(){
        where = null;
        currentPos = 1;
        new DataFetchToListview().execute("");
    }

    /**
     * Passes the employee's id and name with isGrp 0, then finishes the hosting activity after
     * starting the chat screen.
     */
    private void goToChat(HierarchyEmployeT employee) {
        try {
            Intent intent = new Intent(getContext(), ChatConversationHistoryActivity.class);
            intent.putExtra("toId", employee.getEmpId());
            intent.putExtra("toName", employee.getEmpName());
            intent.putExtra("isGrp", 0);
            startActivity(intent);
            getActivity().finish();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the first page off the UI thread; onPostExecute then replaces the list contents on
     * the UI thread.
     */
    class DataFetchToListview extends AsyncTask<String,Integer, ArrayList<HierarchyEmployeT>>{

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected ArrayList<HierarchyEmployeT> doInBackground(String... params) {
            ArrayList<HierarchyEmployeT> ob = null;
            // Both branches pass total as the count, so with 60 the first load holds the rows that
            // load-more continues after, starting at "60,120".
            if(MyUtilities.hasText(params[0]))
                ob = DBAPI.getInstance(getContext()).getHierarchyEmployesALl(params[0], total+"");
            else
                ob = DBAPI.getInstance(getContext()).getHierarchyEmployesALl(null, total+"");
            return ob;
        }

        @Override
        protected void onPostExecute(ArrayList<HierarchyEmployeT> result) {
            try {
                // Returns without touching the views when the list was never created.
                if (allObjects == null) return;
                allObjects.clear();
                allObjects.addAll(result);
                adaptore.notifyDataSetChanged();
                // An empty result hides the list and shows the noData text instead.
                if(allObjects.size()<=0){
                    noData.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }else{
                    noData.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

}
