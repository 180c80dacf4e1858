/*
 * Lists chat threads, one row per ChatT, showing the other party's name, the message, a picture, a
 * relative time and a count badge. The ChatT is stored as the row view's tag. The click listener
 * reads it back at tap time and opens ChatConversationHistoryActivity with toId, toName and isGrp
 * as extras. Binding and clicking both swallow exceptions, so bad data leaves a row partly filled
 * or makes a tap do nothing.
 */
package com.product.adaptores;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrorex.spear.R;
import com.product.activities.ChatConversationHistoryActivity;
import com.product.db.tables.ChatT;
import com.product.utilities.Configurations;
import com.product.utilities.MyUtilities;

import java.util.ArrayList;

public class ChatThreadAdaptore extends RecyclerView.Adapter<ChatThreadAdaptore.ViewHolder>
{
	private LayoutInflater inflater = null;
	/**
	 * Abbreviated relative-time format for the date column.
	 */
	private int flags = DateUtils.FORMAT_ABBREV_RELATIVE;
	
	private Context context;
	/**
	 * Held by reference; every entry must be a ChatT, or the cast throws and binding stops inside
	 * the catch.
	 */
	private ArrayList<Object> all;
	
	private Configurations configurations;
	
	public ChatThreadAdaptore(Context context, ArrayList<Object> all)
	{
		this.context = context;
		this.all = all;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        configurations=new Configurations(context);
     
	}

	
	
	@Override
	public int getItemCount() 
	{
		return all.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {

        // Any exception stops binding part-way, so the row keeps values from its previous use for
        // the fields not yet set; a missing or non-numeric timestamp only leaves the date empty.
        try {
            ChatT chatThreadT = (ChatT) all.get(position);
            // Concatenating with "" shows a null value as "null" instead of throwing.
            holder.txt_title.setText("" + chatThreadT.getToName());
            holder.txt_msg.setText("" + chatThreadT.getMssg());

            // The picture URI is the trimmed remote base plus getToPic. It is set only when
            // MyUtilities.hasText accepts the value; otherwise the row shows nopic.
            if(MyUtilities.hasText(chatThreadT.getToPic()))
            holder.img_pic.setImageURI(Uri.parse(configurations.getRemoteProfilePic().trim()+ chatThreadT.getToPic()));
            else
            holder.img_pic.setImageResource(R.drawable.nopic);

            String timeString = "";
            try {
                timeString = DateUtils.getRelativeTimeSpanString(
                        Long.valueOf(chatThreadT.gettStamp()).longValue(),
                        System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS,
                        flags).toString();
            } catch (NumberFormatException e) {
            }

            holder.txt_date.setText(timeString);

            // A null, zero or negative count hides the badge. For example, 3 shows "3" and 0 hides
            // it, which also clears a recycled row's badge.
            if (chatThreadT.getCount() != null && chatThreadT.getCount().intValue() > 0) {
                holder.txt_count.setText("" + chatThreadT.getCount());
                holder.txt_count.setVisibility(View.VISIBLE);
            } else {
                holder.txt_count.setVisibility(View.GONE);
            }
            // The tag is set before the listener so a tap reads whichever thread is currently
            // bound to this row.
            holder.view.setTag(chatThreadT);

            // A new listener is set on each bind and replaces the one left on the recycled view.
            setEvents(holder);
        }catch (Exception e){}
	}



    /**
     * The thread is read from the view tag at click time. A missing tag or a failed start throws
     * inside the try and is ignored.
     */
    private void setEvents(ViewHolder holder){

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ChatT chat = (ChatT)v.getTag();

                    Intent intent = new Intent(context, ChatConversationHistoryActivity.class);
                    intent.putExtra("toId", chat.getToId());
                    intent.putExtra("toName", chat.getToName());
                    intent.putExtra("isGrp", chat.getIsGrp());
                    context.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });

    }

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View sView = inflater.inflate(R.layout.inflater_history_chat, parent, false);

		return new ViewHolder(sView);
	
	}

	/**
	 * Looks up the row views once and applies the bold font to the title and the normal font to
	 * the message.
	 */
	class ViewHolder extends RecyclerView.ViewHolder
	{
		public ImageView img_pic;
		public TextView txt_title, txt_msg, txt_count,txt_date,
				txt_msg_sent;

        public View view;


        public ViewHolder(View convertView) {

            super(convertView);

            // Root view of the row, which carries the ChatT tag and the click listener.
            view=convertView;

            this.img_pic = (ImageView) convertView.findViewById(R.id.img_pic);
            this.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
            this.txt_msg = (TextView) convertView.findViewById(R.id.txt_msg);

            this.txt_count = (TextView) convertView.findViewById(R.id.txt_count);
            this.txt_title = (TextView) convertView.findViewById(R.id.txt_title);

            txt_title.setTypeface(MyUtilities.getTypeFaceByFontPath(context, configurations.getBoldFont()));

            txt_msg.setTypeface(MyUtilities.getTypeFaceByFontPath(context, configurations.getNormalFont()));

           
        }

	}
	
	
}
