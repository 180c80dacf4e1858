package com.product.fragments;

import android.database.DatabaseUtils;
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
import com.product.adaptores.CampaignAdaptore;
import com.product.db.DBAPI;
import com.product.listeners.OnLoadMoreListener;

import java.util.ArrayList;

/**
 * Home's campaign history: stored campaigns newest first, paged with the adapter's load-more row,
 * optionally filtered by a search text.
 */
public class CampaignHistoryFragment extends Fragment {
    private RecyclerView recyclerView;
    private TextView txtNoData;
    private ArrayList<Object> all;
    private LinearLayoutManager linearLayoutManager;
    private CampaignAdaptore campaignAdaptore;
    private Handler handler;
    /**
     * Where clause of the current list: null for all campaigns, else the search filter. Load-more
     * pages use the same clause.
     */
    private String where = null;
    /**
     * Page index for load-more; the first page is already loaded when it runs.
     */
    private int currentPos = 1;
    private int total = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_campaign_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        all = new ArrayList<>();
        handler = new Handler();
        txtNoData = (TextView) view.findViewById(R.id.txt_nodata);
        recyclerView = (RecyclerView) view.findViewById(R.id.history_listview);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        campaignAdaptore = new CampaignAdaptore(getActivity(), all, recyclerView, linearLayoutManager);
        recyclerView.setAdapter(campaignAdaptore);
        addLoadMoreData();
        refreshListViewData();
    }

    /** Shows only the campaigns whose title or message contains the search text. */
    public void refreshList(String search) {
        String like = DatabaseUtils.sqlEscapeString("%" + search + "%");
        where = "(pName like " + like + " or postMssg like " + like + ")";
        loadFirstPage();
    }

    /** Reloads every stored campaign (no filter). */
    public void refreshListViewData() {
        where = null;
        loadFirstPage();
    }

    private void loadFirstPage() {
        try {
            // a pending load-more belongs to the previous list
            handler.removeCallbacksAndMessages(null);
            all.clear();
            currentPos = 1;
            all.addAll(DBAPI.getInstance(getContext()).getPostLogs(where, "" + total));
            campaignAdaptore.notifyDataSetChanged();
            campaignAdaptore.setLoaded();
            if (all.size() <= 0) {
                txtNoData.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                txtNoData.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** paging the data, as in LoginUserProfileActivity */
    private void addLoadMoreData() {
        campaignAdaptore.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                try {
                    // A null entry is the loading row; it is removed when the delayed fetch runs.
                    all.add(null);
                    campaignAdaptore.notifyItemInserted(all.size() - 1);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                all.remove(all.size() - 1);
                                campaignAdaptore.notifyItemRemoved(all.size());
                                String count = "" + ((total * currentPos) + "," + ((total * currentPos) + total));
                                ArrayList<Object> nextPage = DBAPI.getInstance(getContext()).getPostLogs(where, count);
                                for (int i = 0; i < nextPage.size(); i++) {
                                    all.add(nextPage.get(i));
                                    campaignAdaptore.notifyItemInserted(all.size() - 1);
                                }
                                // Re-armed only while pages come back, so a short list does not
                                // ask again every 3 s; loadFirstPage re-arms it.
                                if (nextPage.size() > 0) {
                                    currentPos += 1;
                                    campaignAdaptore.setLoaded();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 3000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
