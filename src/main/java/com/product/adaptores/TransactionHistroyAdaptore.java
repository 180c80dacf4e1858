/*
 * Shows transaction history rows in a RecyclerView, where a null entry in the backing list is
 * drawn as a loading spinner row instead of a record. The constructor attaches a scroll listener
 * that calls the OnLoadMoreListener once the last visible item is within five positions of the
 * end. It then sets a loading flag that blocks further calls until setLoaded is invoked. The
 * caller therefore appends the next page, and any null placeholder, to the same list it passed in,
 * and calls setLoaded afterwards. Item views get their fonts once when created, and their text,
 * icon and tag on every bind.
 */
package com.product.adaptores;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrorex.spear.R;
import com.product.db.tables.TransactionHistroyT;
import com.product.listeners.OnLoadMoreListener;
import com.product.utilities.Configurations;
import com.product.utilities.DefaultImagesUri;
import com.product.utilities.MyUtilities;

import java.util.ArrayList;

public class TransactionHistroyAdaptore extends RecyclerView.Adapter {
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder: non-null list
     * entries map to 1 and null entries map to 0.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private Activity context;
    private ArrayList<Object> all;
    private RecyclerView recyclerView;
    private LayoutInflater inflater = null;
    //The minimum amount of items to have below your current scroll position
    //before loading more.
    private int visibleThreshold = 5;
    /**
     * Both are refreshed from the layout manager on every scroll event, before the threshold
     * check.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * Guards against repeated load requests: it is set after the listener fires and cleared only
     * by setLoaded.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    private LinearLayoutManager layManager;
    /**
     * Currency label read once from resources and put in front of every amount.
     */
    private String rs;
    private Configurations configurations;
    private DefaultImagesUri imagesUri;


    /**
     * The list is kept by reference, so entries the caller adds later show up after a notify call.
     */
    public TransactionHistroyAdaptore(Activity context,
                                      ArrayList<Object> all,
                                      RecyclerView recyclerView,
                                      LinearLayoutManager layManager) {
        this.context = context;
        this.all = all;
        this.recyclerView = recyclerView;
        this.layManager = layManager;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        configurations=new Configurations(context);
        imagesUri=new DefaultImagesUri();

        rs=context.getString(R.string.Rs);
        setEvents();
    }

    @Override
    public int getItemViewType(int position) {
        return all.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    private void setEvents() {


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Example with the threshold of 5: with 20 items and last visible position 15, 20
                // <= 15 + 5, so a load is requested; at position 14, 20 > 19 and nothing happens.
                totalItemCount = layManager.getItemCount();
                lastVisibleItem = layManager.findLastVisibleItemPosition();
                if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    // End has been reached
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered, so scrolling asks for nothing more
                    // until setLoaded is called.
                    loading = true;
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return all.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the adapter position, so it changes whenever items shift.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderPost, final int pos) {

        // The holder type follows getItemViewType, so a CampaignViewHolder always sits at a
        // non-null entry, which is cast to TransactionHistroyT.
        if (holderPost instanceof CampaignViewHolder) {
            final CampaignViewHolder transactionHolder = (CampaignViewHolder) holderPost;
            TransactionHistroyT item = (TransactionHistroyT) all.get(pos);
            transactionHolder.cam_name.setText("" + item.getServiceType());
            transactionHolder.cam_statusMsg.setText("You have done campaign on " +
                    "" + item.getMembers() + " members.");

            // The service type is matched ignoring case, and "broadcast" and "voice broadcast"
            // share one icon.
            if (item.getServiceType().equalsIgnoreCase("sms")) {
                transactionHolder.cam_img.setImageResource(R.drawable.h_sms);
            } else if (item.getServiceType().equalsIgnoreCase("broadcast") ||
                    item.getServiceType().equalsIgnoreCase("voice broadcast")) {
                transactionHolder.cam_img.setImageResource(R.drawable.h_voicebroadcast);
            } else if (item.getServiceType().equalsIgnoreCase("conference")) {
                transactionHolder.cam_img.setImageResource(R.drawable.h_conference);
            } else {
                // Unknown types clear the icon so that a recycled holder does not keep the image
                // of the item it showed before.
                transactionHolder.cam_img.setImageDrawable(null);
            }

            transactionHolder.cam_timestamp.setText("Amount : " + rs + " " + item.getAmount());
            transactionHolder.cam_schedule_date.setText("" + item.getDateTime());

            // The campaign id is stored as a string tag on the row view, so code holding the view
            // can read which campaign it shows.
            transactionHolder.view.setTag("" + item.getCampaignId());

        } else {
            ProgressViewHolder progressHolder = ((ProgressViewHolder) holderPost);

            // A new spinner is inflated on each bind; removeAllViews runs first so a rebound
            // holder does not stack several spinners.
            View progressBar = inflater.inflate(R.layout.inflater_circle_progress, null);
            progressHolder.lay.removeAllViews();
            progressHolder.lay.addView(progressBar);
        }
    }

    /**
     * Must be called once a load-more request has finished; otherwise the scroll listener never
     * requests another page.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        View view;

        // Any type other than VIEW_ITEM gets the loading layout.
        if (viewType == VIEW_ITEM) {

            view = inflater.inflate(R.layout.inflater_transaction_history, parent, false);
            holder = new CampaignViewHolder(view);

        } else {

            view = inflater.inflate(R.layout.inflater_loading, parent, false);
            holder = new ProgressViewHolder(view);

        }
        return holder;
    }

    /**
     * Declared as an inner class because its constructor reads the adapter's context and
     * configurations to set fonts.
     */
    protected class CampaignViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView cam_name,cam_timestamp, cam_statusMsg, cam_schedule_date;
        private ImageView cam_img;

        public CampaignViewHolder(View view) {
            super(view);


            cam_name = (TextView) view
                    .findViewById(R.id.cam_title);
            cam_timestamp = (TextView) view
                    .findViewById(R.id.cam_date);
            cam_statusMsg = (TextView) view
                    .findViewById(R.id.cam_mssg);
            cam_img = (ImageView) view
                    .findViewById(R.id.cam_img);
            cam_schedule_date = (TextView) view
                    .findViewById(R.id.cam_s_date);

            // Fonts are set once per created holder rather than on every bind: bold for the title,
            // normal for the other texts.
            cam_name.setTypeface(MyUtilities.getTypeFaceByFontPath(context,
                    configurations.getBoldFont()));
            cam_timestamp.setTypeface(MyUtilities.getTypeFaceByFontPath(context,
                    configurations.getNormalFont()));
            cam_schedule_date.setTypeface(MyUtilities.getTypeFaceByFontPath(context,
                    configurations.getNormalFont()));
            cam_statusMsg.setTypeface(MyUtilities.getTypeFaceByFontPath(context,
                    configurations.getNormalFont()));
            this.view = view;
        }
    }

    /**
     * Holds the loading row; lay is the container that onBindViewHolder fills with a spinner.
     */
    protected class ProgressViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout lay;

        public ProgressViewHolder(View v) {
            super(v);
            lay = (LinearLayout) v.findViewById(R.id.lay_progress);
        }
    }
}
