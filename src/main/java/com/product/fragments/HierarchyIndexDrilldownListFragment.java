/*
 * Shows the direct children of one employee, given by the empId argument, and lets the user drill
 * further down or select whole branches. Setup matches the all-employees list but has no
 * load-more: refreshListViewData loads the children by parent id, while refreshList runs a text
 * search capped at "20" with no parent condition. An item click asks the PageFragmentListener to
 * switch to the clicked employee's children when it has any. In campaign mode a check updates the
 * shared SelectedMembersUtils.selected_hierarchy_list for the employee at once, and
 * SelectAllHierarchy then applies the same change to four levels of descendants on a background
 * thread.
 */
package com.product.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrorex.spear.R;
import com.product.activities.ProfileActivity;
import com.product.adaptores.HierarchyIndexListAdaptore;
import com.product.db.DBAPI;
import com.product.db.DBUtil;
import com.product.db.tables.HierarchyEmployeT;
import com.product.listeners.PageFragmentListener;
import com.product.utilities.MyUtilities;
import com.product.utilities.SelectedMembersUtils;
import com.product.utilities.SipMssgUtils;
import com.product.views.RecyclerViewFastScroller;

import java.util.ArrayList;

/**
 * The ValidFragment lint check is suppressed because the class declares a constructor that takes
 * an argument.
 */
@SuppressLint("ValidFragment")
public class HierarchyIndexDrilldownListFragment extends BaseFragment {

    private RecyclerViewFastScroller fastScroller;
    private ArrayList<HierarchyEmployeT> allObjects;
    private HierarchyIndexListAdaptore adaptore;
    private RecyclerView listView;
    private TextView noData;
    private int type=0;
    private Handler handler;
    private LinearLayoutManager layoutManager;
    /**
     * Declared for paging but not read by the code here.
     */
    private int currentPos=1,total=100;
    /**
     * Parent whose children are listed; it is also passed as the second argument when switching to
     * a child's page.
     */
    private String empId ="";
	/**
	 * Set only by the one-argument constructor, which newInstance uses.
	 */
	private PageFragmentListener listener;
    public HierarchyIndexDrilldownListFragment(){

    }

    public HierarchyIndexDrilldownListFragment(PageFragmentListener listener) {
        this.listener = listener;
    }


    public static final HierarchyIndexDrilldownListFragment newInstance(PageFragmentListener listener)
    {
        return new HierarchyIndexDrilldownListFragment(listener);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        type = getArguments().getInt("type");
        // empId is read here, before onViewCreated starts the first fetch that queries by it.
        empId = getArguments().getString("empId");
        return inflater.inflate(R.layout.fragment_index_listview_lay, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps this fragment instance across activity configuration changes, a standard Fragment
        // behaviour.
        setRetainInstance(true);
        allObjects=new ArrayList<HierarchyEmployeT>();
        listView = (RecyclerView) view.findViewById(R.id.explistview);
        fastScroller = (RecyclerViewFastScroller) view.findViewById(R.id.fastscroller);
        noData=(TextView)view.findViewById(R.id.no_data);
        noData.setText("Hierarchy appear here");


        // Same fast-scroller rule as the all-employees list: hidden with no rows, and shown from
        // row 0 only when the adapter holds more rows than are visible.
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
        setEvents();
        handler = new Handler();
        refreshListViewData();
    }


    private void setEvents(){
        // Drills down only when hasText returns true for the employee id and the employee reports
        // a child count above zero. For example, a count of 3 calls
        // onSwitchToNextFragment(clickedId, empId), while a count of 0 shows "No child".
        adaptore.SetOnItemClickListener(new HierarchyIndexListAdaptore.OnItemClickListener() {
            @Override
            public void onItemClick(View v,int pos) {
                try{
                    HierarchyEmployeT employee=(HierarchyEmployeT)v.getTag();
                    if(MyUtilities.hasText(employee.getEmpId())){
						if (employee != null && employee.getEmpCount() > 0) {
	                        listener.onSwitchToNextFragment(employee.getEmpId(), empId);
                        } else{
                            MyUtilities.showToast(getContext(), "No child");
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
        adaptore.SetOnItemCheckedListener(new HierarchyIndexListAdaptore.OnItemCheckedListener() {
            @Override
            public void onItemCheckedClick(View view, boolean isChecked) {
                // CHAT_VIEW and MEMBERS_VIEW both open the profile screen with the tag employee's
                // id under "id"; CAMPAIGN_VIEW edits the selection, and other types do nothing.
                if (type == SipMssgUtils.CHAT_VIEW || type==SipMssgUtils.MEMBERS_VIEW) {
                    HierarchyEmployeT employee = (HierarchyEmployeT) view.getTag();
                    Intent intent=new Intent(getContext(), ProfileActivity.class);
                    intent.putExtra("id",employee.getEmpId());
                    getContext().startActivity(intent);
                } else if (type == SipMssgUtils.CAMPAIGN_VIEW) {
                    String agentId = view.getTag().toString();
                    if (SelectedMembersUtils.selected_hierarchy_list != null) {
                        if (isChecked) {
                            if (!SelectedMembersUtils.selected_hierarchy_list.contains("" + agentId)) {
                                SelectedMembersUtils.selected_hierarchy_list.add(agentId);
                                // The checked id itself is added here on the UI thread, and its
                                // descendants are added by SelectAllHierarchy in the background.
                                // On uncheck, the id and its descendants are removed only when
                                // MyUtilities.hasText returns true for it.
                                new SelectAllHierarchy().execute(agentId, "add");
                            }
                        } else {
                            if (MyUtilities.hasText(agentId)) {
                                SelectedMembersUtils.selected_hierarchy_list.remove(agentId);
                                new SelectAllHierarchy().execute(agentId, "remove");
                            }
                        }
                    }

                }
            }
        });
    }

    public void refreshList(String where){
        // quotes are doubled so the search text stays inside the SQL literals
        String value = where == null ? null : where.replace("'", "''");
        // Matches name, contact number or designation; contactNumber is searched here but not in
        // the all-employees search. The result comes from the same query as the all-employees
        // list, limited by "20".
        new DataFetchToListview().execute("empName like '%"+value+"%' or contactNumber like '%"+value+"%' "
                +"or designation like '%"+value+"%'");
    }
    public void refreshListViewData(){
        // The empty string makes doInBackground load the children of empId instead of searching.
        new DataFetchToListview().execute("");
    }

    class DataFetchToListview extends AsyncTask<String,Integer, ArrayList<HierarchyEmployeT>>{

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected ArrayList<HierarchyEmployeT> doInBackground(String... params) {
            ArrayList<HierarchyEmployeT> ob = null;
            // A non-empty filter means a search; otherwise the list is the direct children of
            // empId.
            if(MyUtilities.hasText(params[0]))
                ob = DBAPI.getInstance(getContext()).getHierarchyEmployesALl(params[0], "20");
            else
                ob = DBAPI.getInstance(getContext()).getHierarchyEmployesByParentId(empId);
            return ob;
        }

        @Override
        protected void onPostExecute(ArrayList<HierarchyEmployeT> result) {
			try {
				if (allObjects == null) return;
				allObjects.clear();
				// Replaces the rows in place and notifies the adapter, then swaps the list and
				// noData visibility the same way as the all-employees list.
				allObjects.addAll(result);
				adaptore.notifyDataSetChanged();
				if (allObjects.size() <= 0) {
					noData.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else {
					noData.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }



    /**
     * Takes an agent id and an action, "add" or anything else for remove, and walks down four
     * levels: each level is the set of children of every id in the level above, and it is applied
     * to the shared list before the next level is fetched. If A has children B and C, and B has
     * child D, then layer 1 is [B, C] and layer 2 is [D]; ids more than four levels below A are
     * not reached.
     */
    class SelectAllHierarchy extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String agentId = params[0];
                String action = params[1];
                ArrayList<String> layer2_list = new ArrayList<String>();
                ArrayList<String> layer3_list = new ArrayList<String>();
                ArrayList<String> layer4_list = new ArrayList<String>();

                // Each query asks for rows whose parentId equals one id, built into the string
                // passed to getAllChildsByParent.
                ArrayList<String> layer1_list = DBUtil.getDBUtil(getContext()).getAllChildsByParent("parentId ='" + agentId + "'");
                if (action.equalsIgnoreCase("add")) {
                    // addAll does not repeat the contains check used on the UI thread, so it adds
                    // the ids as returned.
                    SelectedMembersUtils.selected_hierarchy_list.addAll(layer1_list);
                } else {
                    SelectedMembersUtils.selected_hierarchy_list.removeAll(layer1_list);
                }
                for (int i = 0; i < layer1_list.size(); i++) {

                    layer2_list.addAll(DBUtil.getDBUtil(getContext()).getAllChildsByParent("parentId ='" + layer1_list.get(i) + "'"));
                }
                if (action.equalsIgnoreCase("add")) {
                    SelectedMembersUtils.selected_hierarchy_list.addAll(layer2_list);
                } else {
                    SelectedMembersUtils.selected_hierarchy_list.removeAll(layer2_list);
                }
                // A level is cleared once the next level has been built from it.
                layer1_list.clear();
                for (int i = 0; i < layer2_list.size(); i++) {

                    layer3_list.addAll(DBUtil.getDBUtil(getContext()).getAllChildsByParent("parentId ='" + layer2_list.get(i) + "'"));
                }
                if (action.equalsIgnoreCase("add")) {
                    SelectedMembersUtils.selected_hierarchy_list.addAll(layer3_list);
                } else {
                    SelectedMembersUtils.selected_hierarchy_list.removeAll(layer3_list);
                }
                layer2_list.clear();
                for (int i = 0; i < layer3_list.size(); i++) {

                    layer4_list.addAll(DBUtil.getDBUtil(getContext()).getAllChildsByParent("parentId ='" + layer3_list.get(i) + "'"));
                }
                layer3_list.clear();
                if (action.equalsIgnoreCase("add")) {
                    SelectedMembersUtils.selected_hierarchy_list.addAll(layer4_list);
                } else {
                    SelectedMembersUtils.selected_hierarchy_list.removeAll(layer4_list);
                }
                layer4_list.clear();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The result is not used; onPostExecute does nothing with it.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }


    /**
     * Callback interface that takes a selected employee; the code here neither implements nor
     * calls it.
     */
    public interface OnHeadlineSelectedListener {
        public void onArticleSelected(HierarchyEmployeT employe);
    }

}
