/*
 * Shows phone contacts from DBAPI.getPhoneContacts in a RecyclerView with a fast scroller. It
 * loads a first page of 100 rows through an AsyncTask and appends further 100-row pages when the
 * adapter asks for more. refreshListViewData and refreshList both reset the paging state (where,
 * currentPos, isSearch) before refilling allObjects, the one list the adapter was built over, so
 * the first load and the load-more callback act on that shared list. Load-more shows a null
 * progress row and fetches the next page 300 ms later through the handler. In campaign mode,
 * checking a row adds or removes its id in SelectedMembersUtils.selected_phone_contacts_list.
 */
package com.product.fragments;

import android.content.Context;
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
import com.product.adaptores.PhoneContactsAdaptore;
import com.product.db.DBAPI;
import com.product.db.tables.HierarchyEmployeT;
import com.product.listeners.OnLoadMoreListener;
import com.product.utilities.MyUtilities;
import com.product.utilities.SelectedMembersUtils;
import com.product.utilities.SipMssgUtils;
import com.product.views.RecyclerViewFastScroller;

import java.util.ArrayList;

public class PhoneContactsFragment extends Fragment {
    /**
     * Layout manager that, after every layout pass, shows the fast scroller only when the list
     * sits at the top and the adapter holds more rows than are on screen.
     */
    private final class MyLinearLayoutManager extends LinearLayoutManager {
        MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            super.onLayoutChildren(recycler, state);
            try {
                int firstVisibleItemPosition = findFirstVisibleItemPosition();
                // When the first visible row isn't 0, the scroller's visibility is left as it was;
                // only NO_POSITION hides it.
                if (firstVisibleItemPosition != 0) {
                    if (firstVisibleItemPosition == RecyclerView.NO_POSITION)
                        //not initialized, or no items shown, so hide fast-scroller
                        fastScroller.setVisibility(View.GONE);
                    return;
                }
                int lastVisibleItemPosition = findLastVisibleItemPosition();
                // Example: rows 0 to 9 visible gives 10 shown; with 25 items in the adapter the
                // scroller is visible, with 10 it is hidden.
                int itemsShown = lastVisibleItemPosition - firstVisibleItemPosition + 1;
                //if there aren't enough child views to scroll, hide the fast-scroller
                fastScroller.setVisibility(adaptore.getItemCount() > itemsShown ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, never reassigned,
     * and may hold one null entry as the load-more progress row.
     */
    private ArrayList<HierarchyEmployeT> allObjects;
    private PhoneContactsAdaptore adaptore;
    private RecyclerView listView;
    private RecyclerViewFastScroller fastScroller;
    private TextView noData;
    private LinearLayoutManager layoutManager;
    /**
     * View mode read from the fragment arguments and compared against SipMssgUtils constants in
     * the check listener.
     */
    private int type = 0;
    private Handler handler;
    /**
     * Index of the next page to load; with total 100, page 1 asks for the range string "100,200"
     * and page 2 for "200,300". Each refresh sets it back to 1.
     */
    private int currentPos = 1;
    /**
     * Page size used for the first load and for each load-more range.
     */
    private int total = 100;
    private boolean isSearch = false;
    // The search the list shows, which load-more pages on; null for all contacts.
    private String where = null;

    /**
     * No arguments are set here, yet onCreateView reads the "type" int from getArguments(), so the
     * caller has to supply a Bundle before the view is created.
     */
    public static final PhoneContactsFragment newInstance() {
        return new PhoneContactsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.type = getArguments().getInt("type");
        return inflater.inflate(R.layout.fragment_index_listview_lay, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        allObjects = new ArrayList<>();
        listView = (RecyclerView) view.findViewById(R.id.explistview);
        fastScroller = (RecyclerViewFastScroller) view.findViewById(R.id.fastscroller);
        noData = (TextView) view.findViewById(R.id.no_data);
        noData.setText("Phone contacts appear here");

        layoutManager = new MyLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // The adapter is given the same allObjects list, so later changes to that list reach the
        // screen through the notify calls made on it.
        adaptore = new PhoneContactsAdaptore(getActivity(), "", allObjects, type, listView, layoutManager);
        listView.setAdapter(adaptore);
        listView.setLayoutManager(layoutManager);

        fastScroller.setRecyclerView(listView);
        fastScroller.setViewsToUse(R.layout.recycler_view_fast_scroller__fast_scroller, R.id.fastscroller_bubble, R.id.fastscroller_handle);


        // Both listener registrations need the adapter created above; the handler is created
        // before the load-more callback can post to it.
        setEvents();
        handler = new Handler();
        refreshListViewData();
        addLoadMoreData();
    }

    private void addLoadMoreData() {
        adaptore.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                try {
                    // A null entry appended as the progress row and announced to the adapter so it
                    // is drawn at the end.
                    allObjects.add(null);
                    adaptore.notifyItemInserted(allObjects.size() - 1);
                    if (allObjects.size() > 0) {
                        // The fetch runs 300 ms later on the thread that created handler, the UI
                        // thread in onViewCreated, so the database read also happens there.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                //remove progress item, unless a refresh or search replaced the list meanwhile
                                int progress = allObjects.indexOf(null);
                                if (progress >= 0) {
                                    allObjects.remove(progress);
                                    adaptore.notifyItemRemoved(progress);
                                }
                                // The query reuses where, so later pages of a search keep the same
                                // filter.
                                String count = (total * currentPos) + "," + ((total * currentPos) + total);
                                ArrayList<HierarchyEmployeT> result = DBAPI.getInstance(getContext())
                                        .getPhoneContacts(where, count);
                                //add items one by one
                                for (int i = 0; i < result.size(); i++) {
                                    allObjects.add(result.get(i));
                                    adaptore.notifyItemInserted(allObjects.size() - 1);
                                }

                                // currentPos only advances when rows came back, so an empty page
                                // leaves the next request on the same range.
                                if (result.size() > 0) {
                                    currentPos++;
                                }
                                // Called after every attempt, whatever the page size.
                                adaptore.setLoaded();
                            }
                        }, 300);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Only CAMPAIGN_VIEW changes state here; the row's tag, as text, is the id stored in the
     * shared selection list.
     */
    private void setEvents() {
        adaptore.SetOnItemCheckedListener(new PhoneContactsAdaptore.OnItemCheckedListener() {
            public void onItemCheckedClick(View v, boolean isChecked) {
                if (type == SipMssgUtils.CHAT_VIEW || type == SipMssgUtils.MEMBERS_VIEW) {
                    HierarchyEmployeT object = (HierarchyEmployeT) v.getTag();
                } else if (type == SipMssgUtils.CAMPAIGN_VIEW) {
                    String employeeId = v.getTag().toString();
                    if (SelectedMembersUtils.selected_phone_contacts_list != null) {
                        if (isChecked) {
                            // The contains check keeps the list free of duplicates when a row is
                            // checked again.
                            if (!SelectedMembersUtils.selected_phone_contacts_list.contains("" + employeeId)) {
                                SelectedMembersUtils.selected_phone_contacts_list.add(employeeId);
                            }
                        } else {
                            // Empty ids are not removed; when the shared list itself is null,
                            // checks and unchecks are ignored.
                            if (MyUtilities.hasText(employeeId)) {
                                SelectedMembersUtils.selected_phone_contacts_list.remove(employeeId);
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Drops any search, so later pages are unfiltered too; the task gets a single null argument as
     * its filter.
     */
    public void refreshListViewData() {
        isSearch = false;
        where = null;
        currentPos = 1;
        new DataFetchToListview().execute(new String[]{null});
    }

    public void refreshList(String s) {
        isSearch = true;
        // Non-empty text becomes a clause matching empName or empId anywhere, e.g. "ann" gives
        // empName like '%ann%' OR empId like '%ann%'.
        if (MyUtilities.hasText(s)) {
            // escape quotes so the search text cannot break the query
            String escaped = s != null ? s.replace("'", "''") : null;
            // When the MyUtilities.hasText check does not hold, s is passed to the query unchanged.
            s = "empName like '%" + escaped + "%' OR empId like '%" + escaped + "%'";
        }
        // The search shows its first 100 rows, so its paging also restarts at "100,200".
        where = s;
        currentPos = 1;
        new DataFetchToListview().execute(new String[]{s});
    }


    /**
     * Runs the first-page query off the UI thread, then in onPostExecute on the UI thread swaps
     * the rows into allObjects.
     */
    class DataFetchToListview extends AsyncTask<String, Integer, ArrayList<HierarchyEmployeT>> {
        @Override
        protected ArrayList<HierarchyEmployeT> doInBackground(String... params) {
            // Both branches ask for "100", since total is 100; a search passes its clause, a full
            // refresh passes null.
            return isSearch ? DBAPI.getInstance(getContext()).getPhoneContacts(params[0], "100") :
                    DBAPI.getInstance(getContext()).getPhoneContacts(params[0], total + "");
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(ArrayList<HierarchyEmployeT> result) {
            try {
                if (allObjects != null) {
                    allObjects.clear();
                    // Refilling the same list keeps the adapter pointing at the data it shows;
                    // clearing it also drops any pending null progress row.
                    allObjects.addAll(result);
                    adaptore.notifyDataSetChanged();
                    // With no rows the list is hidden and the noData text shown; with rows it is
                    // the other way round.
                    if (allObjects.size() <= 0) {
                        noData.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        noData.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
