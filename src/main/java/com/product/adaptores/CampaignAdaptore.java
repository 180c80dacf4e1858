/*
 * Binds a list of campaign records to a RecyclerView and asks for more data as the user scrolls
 * near the end. A null entry is drawn as a loading row. The constructor attaches a scroll listener
 * that calls the OnLoadMoreListener and then sets the loading flag. No further request fires until
 * the caller calls setLoaded. Campaign rows show the name, member count, service icon, an optional
 * schedule date and a timestamp. Tapping a row opens CampaignReportActivity with the campaign id
 * as an extra.
 */
package com.product.adaptores;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrorex.spear.R;
import com.product.activities.CampaignReportActivity;
import com.product.db.tables.CampaignT;
import com.product.listeners.OnLoadMoreListener;
import com.product.utilities.Configurations;
import com.product.utilities.DefaultImagesUri;
import com.product.utilities.MyUtilities;

import java.util.ArrayList;

public class CampaignAdaptore extends RecyclerView.Adapter
{
	private Activity context;
	/**
	 * Held by reference and shared with the caller. Entries must be CampaignT, or null for the
	 * loading row; any other type fails the cast in onBindViewHolder.
	 */
	private ArrayList<Object> all;
	
	private LayoutInflater inflater = null;

    /**
     * Snapshot taken from layManager on every onScrolled callback.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private  final int  VIEW_ITEM = 1;
    private  final int  VIEW_PROG = 0;

	/**
	 * True from the moment a load-more request is issued until setLoaded is called, so repeated
	 * scroll events do not fire repeated requests.
	 */
	private boolean loading;
	private RecyclerView recyclerView;
	private OnLoadMoreListener onLoadMoreListener;
	private LinearLayoutManager layManager;
	
	private Configurations configurations;
	private DefaultImagesUri imagesUri;
	
	/**
	 * layManager must be the manager of this same RecyclerView, because the scroll listener reads
	 * positions from it. setEvents runs here, so the listener is active before
	 * setOnLoadMoreListener is ever called.
	 */
	public CampaignAdaptore(Activity context, ArrayList<Object> all,RecyclerView recyclerView,LinearLayoutManager layManager)
	{
		this.context = context;
		this.all = all;
		this.recyclerView=recyclerView;
		this.layManager=layManager;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
        configurations=new Configurations(context);
        imagesUri=new DefaultImagesUri();
       
        setEvents();
		
	}

    // A null entry stands for the loading row
    public int getItemViewType(int position) {
        return all.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    /**
     * Can be set after construction. Until then, scrolling near the end still sets loading without
     * any callback, so setLoaded is needed before a later request can fire.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Rows before the end that trigger a load. Example: with 20 items and last visible position
     * 15, 20 <= 15 + 5, so a request is made; at position 14, 20 > 19 and nothing happens.
     */
    private int visibleThreshold = 5;
    private void setEvents(){

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView,int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = layManager.getItemCount();
                lastVisibleItem = layManager.findLastVisibleItemPosition();
                if (!loading
                        && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered.
                    loading = true;
                }

            }
        });
    }

	@Override
	public int getItemCount() {
		// The count includes the null loading row when the caller has added one.
		return  all.size();
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it follows the slot rather than the campaign.
		return position;
	}

    @Override
	public void onBindViewHolder(RecyclerView.ViewHolder holderPost,final int pos) {
        // Any holder that is not a CampaignViewHolder is treated as the progress row.
        if(holderPost instanceof CampaignViewHolder){
            final CampaignViewHolder campaignHolder=(CampaignViewHolder)holderPost;
            CampaignT item = (CampaignT) all.get(pos);
            // Concatenating with "" shows a null name as the text "null" rather than throwing.
            campaignHolder.cam_name.setText("" + item.getpName());
            campaignHolder.cam_statusMsg.setText("You have done campaign on " + item.getcCount() + " members.");

            // Service types other than 2, 3 and 4 show no image.
            if (item.getServType() == 2) {
                campaignHolder.cam_img.setImageResource(R.drawable.h_sms);
            } else if (item.getServType() == 3) {
                campaignHolder.cam_img.setImageResource(R.drawable.h_conference);
            }
            else if (item.getServType() == 4) {
                campaignHolder.cam_img.setImageResource(R.drawable.h_voicebroadcast);
            } else {
                // The drawable is cleared because the holder is recycled and would otherwise keep
                // an earlier campaign's icon.
                campaignHolder.cam_img.setImageDrawable(null);
            }

            // getsType must not be null here. "y" in any case shows the schedule date; any other
            // value hides it, which also resets a recycled row.
            if (item.getsType().equalsIgnoreCase("y")) {
                campaignHolder.cam_schedule_date.setText(" " + item.getsDT());
                campaignHolder.cam_schedule_date.setVisibility(View.VISIBLE);
            } else {
                campaignHolder.cam_schedule_date.setVisibility(View.GONE);
            }
            campaignHolder.cam_timestamp.setText("" + item.getTimeStamp());

            // The id is stored as text on the row. For example, an id of 0 becomes "0", which the
            // click handler ignores.
            campaignHolder.view.setTag("" + item.getCampaignId());
            campaignHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String campaignId = v.getTag().toString().trim();

                    // The report opens only when MyUtilities.hasText accepts the id and the id is
                    // not "0".
                    if (MyUtilities.hasText(campaignId) && !campaignId.equalsIgnoreCase("0")) {
                        Intent intent = new Intent(context, CampaignReportActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("campaignId", "" + campaignId);
                        context.startActivity(intent);
                    }
                }
            });

        }else{
            ProgressViewHolder progressHolder=(ProgressViewHolder)holderPost;
            // A fresh progress view is inflated on every bind and replaces whatever the container
            // held, so a recycled progress row never stacks spinners.
            View progressBar=inflater.inflate(R.layout.inflater_circle_progress, null);
            progressHolder.lay.removeAllViews();
            progressHolder.lay.addView(progressBar);
        }

	}

	/**
	 * Call once a load-more request has finished; until then the scroll listener issues no further
	 * requests.
	 */
	public void setLoaded() {
		loading = false;
	}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View sView;
        // Every type other than VIEW_ITEM, in practice VIEW_PROG, gets the loading layout.
        if (viewType == VIEW_ITEM) {
            sView = inflater.inflate(R.layout.inflater_campaign_history_item, parent, false);
            holder = new CampaignViewHolder(sView);

        } else {
            sView = inflater.inflate(R.layout.inflater_loading, parent, false);
            holder = new ProgressViewHolder(sView);
        }
        return holder;
    }

	/**
	 * Looks up the row views once and applies fonts from Configurations. It is an inner class so
	 * it can reach the adapter's context and configurations.
	 */
	protected class CampaignViewHolder extends RecyclerView.ViewHolder
	{
        private TextView cam_name;
		private TextView cam_timestamp;
        private TextView cam_statusMsg;
        private ImageView cam_img;
        private TextView cam_schedule_date;
        private View view;

		public CampaignViewHolder(View view) {
            super(view);

            cam_name =  (TextView) view.findViewById(R.id.cam_title);
            cam_timestamp = (TextView) view.findViewById(R.id.cam_date);
            cam_statusMsg =  (TextView) view.findViewById(R.id.cam_mssg);
            cam_img =  (ImageView) view.findViewById(R.id.cam_img);
            cam_schedule_date=(TextView)view.findViewById(R.id.cam_s_date);

            cam_name.setTypeface(MyUtilities.getTypeFaceByFontPath(context,configurations.getBoldFont()));
            cam_timestamp.setTypeface(MyUtilities.getTypeFaceByFontPath(context,configurations.getNormalFont()));
            cam_timestamp.setTypeface(MyUtilities.getTypeFaceByFontPath(context,configurations.getNormalFont()));
            cam_statusMsg.setTypeface(MyUtilities.getTypeFaceByFontPath(context,configurations.getNormalFont()));

            // Root view of the row, which receives the id tag and the click listener.
            this.view=view;
        }

	}

    /**
     * Holds the container that onBindViewHolder fills with the spinner.
     */
    protected class ProgressViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout lay;

        public ProgressViewHolder(View v) {
            super(v);
            lay = (LinearLayout) v.findViewById(R.id.lay_progress);
        }
    }

     }
