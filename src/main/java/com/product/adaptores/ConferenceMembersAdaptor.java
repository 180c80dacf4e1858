/*
 * Shows each conference participant as a row with a name or number, a blue background for the
 * moderator, and two call-control buttons whose icons follow the member's call and mute state.
 * Button presses go to a ConferenceUtils instance built in the constructor. After each press, the
 * DataChangedListner, which ConferenceUtils also receives, is called with an empty string so its
 * owner can refresh. Entries are held as Object and are cast to ConferenceMemberInfoT only when a
 * row is built.
 */
package com.product.adaptores;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrorex.spear.R;
import com.product.db.tables.ConferenceMemberInfoT;
import com.product.listeners.DataChangedListner;
import com.product.tasks.ConferenceUtils;
import com.product.utilities.MyUtilities;

import java.util.ArrayList;

public class ConferenceMembersAdaptor extends BaseAdapter {

    private Context context;
    public ConferenceUtils conferenceUtils;
    /**
     * Entries are cast to ConferenceMemberInfoT in getView, so any other kind of entry sends that
     * row into the catch block.
     */
    private ArrayList<Object> memberInfoList;
    private LayoutInflater inflater = null;
    private DataChangedListner dataChangedListner;

    public ConferenceMembersAdaptor(Context c, ArrayList<Object> list, DataChangedListner dataChangedListner) {
        this.memberInfoList = list;
        inflater = (LayoutInflater) c.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.conferenceUtils = new ConferenceUtils(c);
        this.dataChangedListner = dataChangedListner;
        // ConferenceUtils gets the same listener that the click handlers below call.
        conferenceUtils.setDataChangedListner(dataChangedListner);
        this.context = c;
    }

    @Override
    public int getCount() {
        return memberInfoList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position that was passed in, not the member stored at it.
        return i;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the same id, 0.
        return 0;
    }

    public View getView(int position, View vi, ViewGroup parent) {

        try {
            final ConferenceMemberInfoT member = (ConferenceMemberInfoT) memberInfoList.get(position);
            // A new row is inflated on every call; the view passed in is replaced, not reused.
            vi = inflater.inflate(R.layout.inflater_conference_item, null);
            TextView txtMemberName = (TextView) vi.findViewById(R.id.conference_member_name);
            TextView txtMemberNumber = (TextView) vi.findViewById(R.id.conference_member_number);
            final ImageView btn_end = (ImageView) vi.findViewById(R.id.button_end_call);
            final ImageView btn_mute = (ImageView) vi.findViewById(R.id.button_mute);
            // Both buttons carry the same member object, and both click handlers read it back from
            // btn_end's tag.
            btn_end.setTag(member);
            btn_mute.setTag(member);

            // If the contact name has no text, the mobile number is shown instead, so the number
            // then appears on both lines.
            if (MyUtilities.hasText(member.getContact_name())) {
                txtMemberName.setText("" + member.getContact_name());
            } else {
                txtMemberName.setText("" + member.getSend_to_mobileno());
            }
            // Only an isModerator value of "1" (any case) gives the blue background; any other
            // value, or none, gives white.
            if (MyUtilities.hasText(member.getIsModerator()) && member.getIsModerator().equalsIgnoreCase("1")) {
                vi.setBackgroundColor(Color.parseColor("#69cbf5"));
            } else {
                vi.setBackgroundColor(Color.parseColor("#ffffff"));
            }
            txtMemberNumber.setText("" + member.getSend_to_mobileno());
            // Call status chooses the role of the end button, ignoring case: ANSWERED shows
            // end-call and reveals mute, DIALING shows the dialing icon, and any other status
            // shows reconnect, with mute hidden for both.
            if (member.getCall_status().equalsIgnoreCase("ANSWERED")) {
                btn_end.setImageResource(R.drawable.endcall_inner);
                btn_mute.setVisibility(View.VISIBLE);
            } else if (member.getCall_status().equalsIgnoreCase("DIALING")) {
                btn_end.setImageResource(R.drawable.dialing_inner);
                btn_mute.setVisibility(View.GONE);
            } else {
                btn_end.setImageResource(R.drawable.reconnect_inner);
                btn_mute.setVisibility(View.GONE);
            }
            // The mute icon shows what a press will do, so a member whose status is "muted" shows
            // the unmute icon; a null status counts as not muted.
            if (member.getMute_status() != null && member.getMute_status().equalsIgnoreCase("muted")) {
                btn_mute.setImageResource(R.drawable.unmute_inner);
            } else {
                btn_mute.setImageResource(R.drawable.mute_inner);
            }

            btn_end.setOnClickListener(new ImageView.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConferenceMemberInfoT member = (ConferenceMemberInfoT) btn_end.getTag();
                    String sendTo = member.getSend_to_mobileno().toString().trim();
                    // Status is read at click time from the tagged member: ANSWERED ends that
                    // member's call, and any status other than DIALING triggers a reconnect.
                    if (member.getCall_status().equalsIgnoreCase("ANSWERED")) {
                        conferenceUtils.endConference(sendTo);
                    } else if (member.getCall_status().equalsIgnoreCase("DIALING")) {
                        // nothing to do while the member is still being dialed
                    } else {
                        conferenceUtils.reconncetOneConference(sendTo);
                    }

                    // The listener is called on every press, even a DIALING press that did
                    // nothing.
                    if (dataChangedListner != null) dataChangedListner.setChangedInfo("");
                }
            });
            btn_mute.setOnClickListener(new ImageView.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConferenceMemberInfoT member = (ConferenceMemberInfoT) btn_end.getTag();
                    String sendTo = member.getSend_to_mobileno().toString().trim();
                    // A "muted" status (any case) unmutes the member; any other value, including
                    // none, mutes.
                    if (MyUtilities.hasText(member.getMute_status()) && member.getMute_status().equalsIgnoreCase("muted")) {
                        conferenceUtils.unMuteOneConference(sendTo);
                    } else {
                        conferenceUtils.muteOneConference(sendTo);
                    }
                    if (dataChangedListner != null) dataChangedListner.setChangedInfo("");
                }
            });
        } catch (Exception e) {
            // On any exception, vi is returned as it stands: the view passed in if the failure
            // came before inflation, otherwise the partly filled row.
            e.printStackTrace();
        }
        return vi;
    }
}
