/*
 * Lists a group's contacts, showing each one's number and name, a round placeholder picture and a
 * delete icon, with the row's checkbox hidden. Presses on the delete icon are passed on to an
 * OnItemClickListener set through SetOnItemClickListener; until one is set, they do nothing.
 * Entries are held as Object and cast to GroupContactsT at bind time.
 */
package com.product.adaptores;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrorex.spear.R;
import com.product.db.tables.GroupContactsT;
import com.product.utilities.Configurations;
import com.product.utilities.MyUtilities;
import com.product.utilities.RoundImageTransform;

import java.util.ArrayList;

public class GroupContactsAdaptore extends RecyclerView.Adapter<GroupContactsAdaptore.ViewHolder> {

    /**
     * Entries are cast to GroupContactsT in onBindViewHolder.
     */
    private ArrayList<Object> all;
    private Activity activity;
    private GroupContactsAdaptore.OnItemClickListener mItemClickListener;
    private Configurations configurations;

    public GroupContactsAdaptore(Activity a, ArrayList<Object> groupContactsTList) {
        activity = a;
        this.all = groupContactsTList;
        configurations = new Configurations(activity);
    }

    @Override
    public int getItemCount() {
        return all.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final GroupContactsT contact = (GroupContactsT) all.get(position);
        // The txt_design view shows the number and txt_name shows the name; the "" + concatenation
        // turns a null into the text "null".
        holder.txt_design.setText("" + contact.getMobileNumber());
        holder.txt_name.setText("" + contact.getContactName());
        // The tag carries the row's contact, because the listener is not given the row's position.
        holder.delete.setTag(contact);

        // Every row gets the same nopic drawable, made round by RoundImageTransform; no picture
        // specific to the contact is loaded.
        Glide.with(activity)
                .load(R.drawable.nopic)
                .transform(new RoundImageTransform(activity))
                .into(holder.image);

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickListener != null) {
                    // The position argument is always 0, so the listener has to take the
                    // GroupContactsT from view.getTag().
                    mItemClickListener.onItemClick(view, 0);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View sView = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_group_contacts_listrow, parent, false);
        return new ViewHolder(sView);
    }

    /**
     * Can be called at any time; rows that are already bound use the new listener, because the
     * field is read when the press happens.
     */
    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * This is an inner class, so it reads the adapter's activity and configurations fields, which
     * the constructor sets before any holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_design;
        private TextView txt_name;
        private ImageView image;
        private View view;
        private CheckBox chkbox;
        private ImageView delete;

        public ViewHolder(View convertView) {
            super(convertView);
            view = convertView;
            txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            txt_design = (TextView) convertView.findViewById(R.id.txt_design);
            image = (ImageView) convertView.findViewById(R.id.image);
            chkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
            delete = (ImageView) convertView.findViewById(R.id.delete);
            // The bold font is applied once per holder and stays in place across rebinds.
            txt_name.setTypeface(MyUtilities.getTypeFaceByFontPath(activity, configurations.getBoldFont()));
            chkbox.setVisibility(View.GONE);
        }
    }
}
