package com.product.adaptores;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.text.method.ArrowKeyMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrorex.spear.R;
import com.product.db.tables.ChatT;
import com.product.listeners.OnLoadMoreListener;
import com.product.media.AudioPlayer;
import com.product.uploaddownloadservice.DownloadService;
import com.product.uploaddownloadservice.RequestInfo;
import com.product.utilities.Configurations;
import com.product.utilities.ContentType;
import com.product.utilities.FilesViewUtils;
import com.product.utilities.MyUtilities;

import java.io.File;
import java.util.ArrayList;

public class ChatConversationAdaptore extends RecyclerView.Adapter
{
	private Activity context;
	/**
	 * Held by reference and shared with the caller; entries are ChatT, or null for the loading
	 * row.
	 */
	private ArrayList<Object> all;
	
	private LayoutInflater inflater = null;

    private int lastVisibleItem, totalItemCount;
    /**
     * Layout choices returned by getItemViewType and mapped to layouts in onCreateViewHolder.
     */
    private  final int  VIEW_ITEM_LEFT = 1;
    private  final int  VIEW_ITEM_RIGHT = 2;

    private  final int  VIEW_PROG = 0;

	/**
	 * True from the moment a load-more request is issued until setLoaded, which suppresses
	 * repeated requests while scrolling.
	 */
	private boolean loading;
	private RecyclerView recyclerView;
	private OnLoadMoreListener onLoadMoreListener;
	private LinearLayoutManager layManager;
	
	private Configurations configurations;
	
	public ChatConversationAdaptore(Activity context, ArrayList<Object> all,RecyclerView recyclerView,LinearLayoutManager layManager)
	{
		this.context = context;
		this.all = all;
		this.recyclerView=recyclerView;
		this.layManager=layManager;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
        configurations=new Configurations(context);
		
        setEvents();
		
	}


	// Own messages go right, others left; a null entry is the loading row
	@Override
	public int getItemViewType(int position) {
		int viewType=VIEW_ITEM_LEFT;

		// For a null entry, isSelfMssg throws. The catch falls back to left, and the null check
		// below then turns it into VIEW_PROG.
		try
		{
			ChatT chat = (ChatT) all.get(position);
			if(chat.isSelfMssg())
				viewType=VIEW_ITEM_RIGHT;
		} catch (Exception e) {
			viewType=VIEW_ITEM_LEFT;
		}

		if(all.get(position)==null)
			viewType=VIEW_PROG;

		return viewType;
	}

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Example: 30 items with last visible position 25 gives 30 <= 30, so a request fires; at
     * position 24, 30 > 29 and nothing fires.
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
                    // Set even when no listener is registered, so setLoaded is still required
                    // afterwards.
                    loading = true;
                }

            }
        });
    }

	@Override
	public int getItemCount() {
		return  all.size();
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it follows the slot rather than the message.
		return position;
	}

    @Override
	public void onBindViewHolder(RecyclerView.ViewHolder holderPost,final int pos) {
        if(holderPost instanceof ChatViewHolder){
            final ChatViewHolder chatHolder=(ChatViewHolder)holderPost;

            final ChatT chatThreadT = (ChatT) all.get(pos);
            // The layout passed in is this holder's own main_item container; the holder is passed
            // as well so its text views can be reached.
            setDataToView(chatThreadT,chatHolder.layout,chatThreadT.isSelfMssg(),chatHolder);

            // The stamp is read as epoch milliseconds and shown as an abbreviated phrase relative
            // to now, at minute resolution.
            int flags = DateUtils.FORMAT_ABBREV_RELATIVE;
            String timeString = DateUtils.getRelativeTimeSpanString(
                    Long.valueOf(chatThreadT.gettStamp()).longValue(),
                    System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS,
                    flags).toString();

            chatHolder.txtTimeStamp.setText(timeString);
            // Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses in
            // the message text into links.
            Linkify.addLinks(chatHolder.txtMssg, Linkify.ALL);

        }else{
            ProgressViewHolder progressHolder=(ProgressViewHolder)holderPost;
            // A fresh spinner replaces the container's contents on every bind, so a recycled row
            // never holds two.
            View progressBar=inflater.inflate(R.layout.inflater_circle_progress, null);
            progressHolder.lay.removeAllViews();
            progressHolder.lay.addView(progressBar);
        }

	}

	/**
	 * Call once the requested messages are in place; until then scrolling issues no new load-more
	 * request.
	 */
	public void setLoaded() {
		loading = false;
	}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View sView;
        // Both bubble types share ChatViewHolder and differ only in layout; every other type gets
        // the loading layout.
        if (viewType == VIEW_ITEM_LEFT) {
            sView = inflater.inflate(R.layout.inflater_chat_left, parent, false);
            holder = new ChatViewHolder(sView);
        }else if (viewType == VIEW_ITEM_RIGHT) {
			sView = inflater.inflate(R.layout.inflater_chat_right, parent, false);
			holder = new ChatViewHolder(sView);
		} else {
            sView = inflater.inflate(R.layout.inflater_loading, parent, false);
            holder = new ProgressViewHolder(sView);
        }
        return holder;
    }

	 /**
	  * Used for both bubble layouts, so each of them must define main_item, chat_txt_timestamp,
	  * chat_txt_mssg and chat_txt_group.
	  */
	 protected class ChatViewHolder extends RecyclerView.ViewHolder
	{
         private LinearLayout layout;
		 private TextView txtTimeStamp;
         private TextView txtMssg;
		private TextView txtGp;

		public ChatViewHolder(View view) {
            super(view);

            layout= (LinearLayout) view.findViewById(R.id.main_item);
            txtTimeStamp = (TextView) view.findViewById(R.id.chat_txt_timestamp);
            txtMssg=(TextView)view.findViewById(R.id.chat_txt_mssg);
			txtGp = (TextView) view.findViewById(R.id.chat_txt_group);

			txtGp.setTypeface(MyUtilities.getTypeFaceByFontPath(context, configurations.getBoldFont()));
			txtMssg.setTypeface(MyUtilities.getTypeFaceByFontPath(context, configurations.getNormalFont()));

            // The link colour sets how Linkify's links appear. The text is made selectable, with
            // ArrowKeyMovementMethod for cursor and selection movement.
            txtMssg.setLinkTextColor(Color.parseColor("#6D9BF1"));
            txtMssg.setTextIsSelectable(true);
            txtMssg.setMovementMethod(ArrowKeyMovementMethod.getInstance());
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

	/**
	 * Rebuilds the bubble contents from scratch. The container is emptied and the text hidden
	 * first because the holder may be recycled from another message. Text messages show txtMssg;
	 * otherwise getFileBody decides which media view is added. Any exception is printed and leaves
	 * the bubble only partly filled.
	 */
	private void setDataToView(ChatT chatThreadT,LinearLayout layout,boolean isSelf,ChatViewHolder holder){
		try {
			layout.removeAllViews();
			holder.txtMssg.setVisibility(View.GONE);

			// The sender's name is shown only on other people's group messages; own messages and
			// one-to-one chats hide it.
			if (chatThreadT.isGrpMssg() && !isSelf) {
				holder.txtGp.setVisibility(View.VISIBLE);
				holder.txtGp.setText("" + chatThreadT.getSenderName());
			} else
				holder.txtGp.setVisibility(View.GONE);

			if (chatThreadT.isMssg()) {
				holder.txtMssg.setVisibility(View.VISIBLE);
				holder.txtMssg.setText("" + chatThreadT.getMssg());
			} else {
				View childView;
				// Remote files from others are downloaded first
				if(!isSelf && chatThreadT.getFileBody().contains("http://")){
					try{
						childView = inflater.inflate(R.layout.inflater_chat_media_downloading, null);
						layout.addView(childView);
						downloadFileFromServer(context,chatThreadT.get_id()+"",chatThreadT.getFileBody());

					}catch(Exception e){}
				}
				else
				if (ContentType.isThatFile(chatThreadT.getFileBody(), ContentType.images)) {
					childView = inflater.inflate(R.layout.inflater_chat_media_view, null);
					// Images share the video layout; hiding the play icon is what marks the entry
					// as an image.
					childView.findViewById(R.id.chat_video_icon).setVisibility(View.GONE);
					layout.addView(childView);

				} else if (ContentType.isThatFile(chatThreadT.getFileBody(), ContentType.videos)) {
					childView = inflater.inflate(R.layout.inflater_chat_media_view, null);
					layout.addView(childView);

				} else if (ContentType.isThatFile(chatThreadT.getFileBody(), ContentType.documents)) {
					try {
						childView = inflater.inflate(R.layout.inflater_chat_files, null);
						File file ;
						// Only the last path segment is shown as the file name.
						file = new File(chatThreadT.getFileBody());
						String name = file.getName();

						TextView txt_page = ((TextView) childView.findViewById(R.id.chat_txt_filename));
						txt_page.setText("" + name);

						// A tap opens the full path through FilesViewUtils; any failure is
						// ignored.
						childView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									FilesViewUtils filesViewUtils = new FilesViewUtils(context);
									filesViewUtils.documentViewer(chatThreadT.getFileBody());
								} catch (Exception e1) {
								}
							}
						});
						if (name.contains(".pdf")) {

						} else if (name.contains(".xls")) {

						} else if (name.contains(".xlsx")) {

						} else if (name.contains(".doc")) {

						} else if (name.contains(".docx")) {

						} else if (name.contains(".csv")) {

						}
						layout.addView(childView);
					} catch (Exception e) {
					}

				} else if (ContentType.isThatFile(chatThreadT.getFileBody(), ContentType.audio)) {
					try {
						// A new AudioPlayer is built on every bind and its view is added to the
						// bubble.
						AudioPlayer audioView = new AudioPlayer(context, chatThreadT.getFileBody(), 1);
						layout.addView(audioView.getAudioView());
					} catch (Exception e) {
					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Builds a RequestInfo from the message id and remote path, labelled "chat", with notification
     * icon and texts, and starts it through DownloadService. Exceptions are swallowed, so a failed
     * start leaves only the downloading placeholder.
     */
    private void downloadFileFromServer(Context appContext, String id,String path){
        try{
            RequestInfo requestInfo = new RequestInfo(context, id, path,"chat");
            requestInfo.setNotificationConfig(R.drawable.ic_stat_notification, context.getString(R.string.app_name), "Downloading in progress...", "Downloading completed successfully.", "Please check your netowrk connection", true);
            DownloadService.startDownload(requestInfo);
        }catch(Exception e){}
    }

     }
