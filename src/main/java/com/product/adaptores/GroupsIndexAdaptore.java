/*
 * Lists groups for one of three screens, chosen by a type value from SipMssgUtils. In
 * CAMPAIGN_VIEW, checkboxes add or remove group ids in the shared
 * SelectedMembersUtils.selected_groups_list. In CHAT_VIEW, tapping a row opens the group
 * conversation, and in MEMBERS_VIEW it opens the group's details. The type is fixed in the
 * constructor and read twice: once when a holder is built, to decide whether the checkbox or the
 * picture shows, and again on every click. Rows whose group has no id are hidden, and the first
 * letter of each group name feeds the fast-scroller bubble.
 */
package com.product.adaptores;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrorex.spear.R;
import com.product.activities.ChatConversationHistoryActivity;
import com.product.activities.GroupInfoActivity;
import com.product.db.tables.GroupsT;
import com.product.utilities.Configurations;
import com.product.utilities.MyUtilities;
import com.product.utilities.RoundImageTransform;
import com.product.utilities.SelectedMembersUtils;
import com.product.utilities.SipMssgUtils;
import com.product.views.RecyclerViewFastScroller;

import java.util.ArrayList;

public class GroupsIndexAdaptore extends RecyclerView.Adapter<GroupsIndexAdaptore.ViewHolder> implements RecyclerViewFastScroller.BubbleTextGetter {

    private Activity activity;
    private ArrayList<GroupsT> all;
    private final int HIGHLIGHT_COLOR = 0x999BE6FF;
    private Configurations configurations;
    /**
     * The value is compared with SipMssgUtils constants; any other value leaves the layout's
     * default visibility, and clicks then do nothing.
     */
    private int type = 0;

    public GroupsIndexAdaptore(Activity a, ArrayList<GroupsT> groupsTList, int type) {
        activity = a;
        this.all = groupsTList;
        this.type = type;
        configurations = new Configurations(activity);
    }

    @Override
    public String getTextToShowInBubble(int pos) {
        // An empty or missing group name shows "-".
        String name = all.get(pos).getGroupName();
        // For example, a group named "Sales" shows "S".
        return name == null || name.isEmpty() ? "-" : Character.toString(name.charAt(0));
    }

    @Override
    public int getItemCount() {
        return all.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final GroupsT group = all.get(position);

        // A group with a null or empty id has its whole row layout hidden and gets no listeners
        // from setEvents; tags and checkbox state are still set below.
        if (group.getGroupId() == null || group.getGroupId().equals("")) {
            holder.layout.setVisibility(View.GONE);
        } else {

            holder.layout.setVisibility(View.VISIBLE);
            // For example, a count of 5 reads "5 members".
            holder.txt_design.setText(group.getContactsCount() + " members");
            holder.txt_name.setText("" + group.getGroupName());

            setEvents(holder);

        }

        holder.view.setTag(group);
        holder.image.setTag(group);
        // The id must be in the tag before setChecked below, because the checked-change listener
        // reads it from there.
        holder.chkbox.setTag("" + group.getGroupId());

        // The check state comes from the shared list. setChecked fires the listener attached in
        // setEvents, but because the new state matches list membership, the list is left as it
        // was.
        if (SelectedMembersUtils.selected_groups_list != null && SelectedMembersUtils.selected_groups_list.contains(group.getGroupId())) {
            holder.chkbox.setChecked(true);
        } else {
            holder.chkbox.setChecked(false);
        }
    }

    /**
     * All three listeners read the group or id from the view's tag when the event happens, so they
     * stay correct after the view is rebound.
     */
    private void setEvents(ViewHolder holder) {

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                GroupsT group = (GroupsT) v.getTag();
                // In the campaign view a row tap does nothing; groups are selected only through
                // the checkbox.
                if (type == SipMssgUtils.CAMPAIGN_VIEW) {

                } else if (type == SipMssgUtils.CHAT_VIEW) {
                    // isGrp set to 1 marks the conversation as a group conversation; the current
                    // activity is then finished, so Back does not return to this list.
                    Intent intent = new Intent(activity, ChatConversationHistoryActivity.class);
                    intent.putExtra("toId", group.getGroupId());
                    intent.putExtra("toName", group.getGroupName());
                    intent.putExtra("isGrp", 1);
                    activity.startActivity(intent);
                    activity.finish();

                } else if (type == SipMssgUtils.MEMBERS_VIEW) {

                    // The members view opens the group details and keeps this screen on the back
                    // stack.
                    Intent intent = new Intent(activity, GroupInfoActivity.class);
                    intent.putExtra("id", group.getGroupId());
                    intent.putExtra("groupName", group.getGroupName());
                    activity.startActivity(intent);

                }
            }
        });

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    GroupsT group = (GroupsT) v.getTag();
                    // A tap on the picture acts only in MEMBERS_VIEW; in CHAT_VIEW the picture
                    // shows but ignores taps, and CAMPAIGN_VIEW hides it.
                    if (type == SipMssgUtils.MEMBERS_VIEW) {

                        Intent intent = new Intent(activity, GroupInfoActivity.class);
                        intent.putExtra("id", group.getGroupId());
                        intent.putExtra("groupName", group.getGroupName());
                        activity.startActivity(intent);

                    }
                } catch (Exception e) {

                }
            }
        });

        holder.chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {

                    String groupId = buttonView.getTag().toString();

                    // If the shared list is null, checkbox changes are not recorded anywhere.
                    if (SelectedMembersUtils.selected_groups_list == null) {

                    } else {
                        if (isChecked) {
                            // The contains check keeps each id in the list only once, even when
                            // the box is checked again.
                            if (!SelectedMembersUtils.selected_groups_list.contains("" + groupId)) {
                                SelectedMembersUtils.selected_groups_list.add(groupId);
                            }
                        } else {
                            // remove(Object) takes out the matching id string; if the id is
                            // absent, nothing changes.
                            SelectedMembersUtils.selected_groups_list.remove(groupId);
                        }

                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row uses the inflater_employee_listrow_user layout, whose ids the holder looks up.
        View sView = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_employee_listrow_user, parent, false);
        return new ViewHolder(sView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_design;
        private TextView txt_name;
        private ImageView image;
        private View view;
        private CheckBox chkbox;
        private LinearLayout layout;


        public ViewHolder(View convertView) {
            super(convertView);

            view = convertView;
            txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            txt_design = (TextView) convertView.findViewById(R.id.txt_design);
            image = (ImageView) convertView.findViewById(R.id.image);
            chkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
            layout = (LinearLayout) convertView.findViewById(R.id.layout);
            txt_name.setTypeface(MyUtilities.getTypeFaceByFontPath(activity, configurations.getBoldFont()));

            // Which control shows is decided once per holder from type, not on each bind.
            if (type == SipMssgUtils.CAMPAIGN_VIEW) {
                chkbox.setVisibility(View.VISIBLE);
                image.setVisibility(View.GONE);

            } else if (type == SipMssgUtils.CHAT_VIEW || type == SipMssgUtils.MEMBERS_VIEW) {
                chkbox.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);

                // The round nopic placeholder is loaded once, when the holder is built, and is
                // kept through rebinds.
                Glide.with(activity)
                        .load(R.drawable.nopic)
                        .transform(new RoundImageTransform(activity))
                        .into(image);

            }
        }
    }
}
