/*
 * Shows phone contacts, stored as HierarchyEmployeT rows, in a RecyclerView where a null entry
 * becomes a spinner row instead of a contact. A scroll listener registered in the constructor
 * fires OnLoadMoreListener once per load, and the loading flag keeps it from firing again until
 * the host calls setLoaded. Contact rows show name and designation plus either a checkbox or a
 * picture, according to the type given at construction. Row taps reach OnItemClickListener, while
 * checkbox changes and picture taps reach OnItemCheckedListener. Every bind restores the checkbox
 * from SelectedMembersUtils.selected_phone_contacts_list, and getTextToShowInBubble gives the fast
 * scroller a name's first letter.
 */
package com.product.adaptores;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrorex.spear.R;
import com.product.db.tables.HierarchyEmployeT;
import com.product.listeners.OnLoadMoreListener;
import com.product.utilities.Configurations;
import com.product.utilities.MyUtilities;
import com.product.utilities.SelectedMembersUtils;
import com.product.utilities.SipMssgUtils;
import com.product.views.RecyclerViewFastScroller;

import java.util.ArrayList;

public class PhoneContactsAdaptore extends RecyclerView.Adapter implements RecyclerViewFastScroller.BubbleTextGetter {
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * Display mode read once per holder to choose checkbox or picture; any value other than the
     * three SipMssgUtils constants leaves the layout's own visibility.
     */
    private int type = 0;
    private LayoutInflater inflater = null;
    private Activity activity;
    /**
     * Held by reference, not copied; a null element is drawn as a progress row.
     */
    private ArrayList<HierarchyEmployeT> all;
    private String navRoot;
    private OnItemClickListener mItemClickListener;
    private OnItemCheckedListener mOnItemCheckedListener;
    private Configurations configurations;

    private RecyclerView recyclerView;
    /**
     * Rows from the end at which another page is requested.
     */
    private int visibleThreshold = 10;
    private int lastVisibleItem, totalItemCount;
    /**
     * Set when a load-more request fires and cleared only by setLoaded; while set, scrolling
     * requests nothing.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    private LinearLayoutManager layManager;

    /**
     * Must follow each finished load, or no later load-more request is sent.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        return all.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry yields VIEW_PROG, which makes onCreateViewHolder build a
        // ProgressViewHolder.
        return all.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * layManager must be the layout manager of recyclerView, because the scroll listener
     * registered here takes its counts from it.
     */
    public PhoneContactsAdaptore(Activity activity, String navRoot, ArrayList<HierarchyEmployeT> all, int type, RecyclerView recyclerView, LinearLayoutManager layManager) {

        this.activity = activity;
        this.all = all;
        this.navRoot = navRoot;
        this.type = type;
        this.recyclerView = recyclerView;
        this.layManager = layManager;
        configurations = new Configurations(activity);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setEvents();

    }

    private void setEvents() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = layManager.getItemCount();
                lastVisibleItem = layManager.findLastVisibleItemPosition();
                // Example: 30 items, threshold 10, last visible position 20 gives 30 <= 30 and one
                // request; position 19 gives none. loading is set even without a listener, so
                // setLoaded is still needed.
                if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    loading = true;
                }
            }
        });
    }

    /**
     * First character of the contact name for the fast-scroll bubble; a null row, null name or
     * empty name throws, is caught, and "-" is returned.
     */
    public String getTextToShowInBubble(final int pos) {
        String letter = "-";
        try {
            letter = Character.toString(this.all.get(pos).getEmpName().charAt(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return letter;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof HierarchyViewHolder) {

            final HierarchyViewHolder holder = (HierarchyViewHolder) viewHolder;
            final HierarchyEmployeT contact = all.get(position);

            if (MyUtilities.hasText(contact.getDesignation())) {
                holder.txt_design.setText("" + contact.getDesignation());
            } else {
                holder.txt_design.setText("---");
            }
            // Concatenation shows a null name as the text "null" rather than throwing.
            holder.txt_name.setText("" + contact.getEmpName());

            // The row and picture carry the contact, the checkbox carries its id as a string, so
            // listeners can recover row data from the view they receive.
            holder.view.setTag(contact);
            holder.chkbox.setTag("" + contact.getEmpId());
            holder.image.setTag(contact);

            // The callbacks capture no contact; callers find the row through the tags set just
            // above.
            setEvents(holder);

            // Rebuilt on every bind because recycled holders would otherwise keep another row's
            // checked state; a null selection list leaves every row unchecked.
            if (SelectedMembersUtils.selected_phone_contacts_list != null && SelectedMembersUtils.selected_phone_contacts_list.contains(contact.getEmpId())) {
                holder.chkbox.setChecked(true);
            } else {
                holder.chkbox.setChecked(false);
            }

        } else {
            ProgressViewHolder holder = (ProgressViewHolder) viewHolder;
            // A new spinner per bind; lay is emptied first so a recycled progress holder never
            // shows two.
            View spinner = inflater.inflate(R.layout.inflater_circle_progress, null);
            holder.lay.removeAllViews();
            holder.lay.addView(spinner);

        }
    }

    private void setEvents(HierarchyViewHolder holder) {
        holder.chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Hands over the checkbox, tagged with the id string, and its new state; any
                // exception from the listener is swallowed so the toggle itself is unaffected.
                try {
                    if (mOnItemCheckedListener != null)
                        mOnItemCheckedListener.onItemCheckedClick(buttonView, isChecked);
                } catch (Exception e) {

                }
            }
        });
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picture taps are reported as checked with true and pass the picture view, tagged
                // with the contact, which lets the listener tell them from checkbox changes.
                try {
                    if (mOnItemCheckedListener != null)
                        mOnItemCheckedListener.onItemCheckedClick(v, true);
                } catch (Exception e) {

                }
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        RecyclerView.ViewHolder holder;
        if (viewType == VIEW_ITEM) {
            // Inflated with parent for layout params but left unattached, since RecyclerView
            // attaches holder views itself.
            view = inflater.inflate(R.layout.inflater_employee_listrow_user, parent, false);
            holder = new HierarchyViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.inflater_loading, parent, false);
            holder = new ProgressViewHolder(view);
        }
        return holder;

    }


    //set the onItemClickListener
    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    //set the onItemCheckClickListener
    public void SetOnItemCheckedListener(final OnItemCheckedListener mOnItemCheckedListener) {
        this.mOnItemCheckedListener = mOnItemCheckedListener;
    }


    /**
     * Holder for one contact row; visibility of checkbox and picture is fixed here from type and
     * not changed when the holder is rebound.
     */
    public class HierarchyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View view;
        private TextView txt_name, txt_design;
        private ImageView image;
        private CheckBox chkbox;

        public HierarchyViewHolder(View convertView) {
            super(convertView);
            this.view = convertView;

            txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            txt_design = (TextView) convertView.findViewById(R.id.txt_design);
            image = (ImageView) convertView.findViewById(R.id.image);
            chkbox = (CheckBox) convertView.findViewById(R.id.checkbox);

            // Bold font from Configurations, applied once per holder.
            txt_name.setTypeface(MyUtilities.getTypeFaceByFontPath(activity, configurations.getBoldFont()));

            // 20: checkbox list, 21/22: list with image
            if (type == SipMssgUtils.CAMPAIGN_VIEW) {
                chkbox.setVisibility(View.VISIBLE);
                image.setVisibility(View.GONE);
            }else if (type == SipMssgUtils.CHAT_VIEW || type == SipMssgUtils.MEMBERS_VIEW){
                chkbox.setVisibility(View.GONE);
                // No picture is loaded in this mode, so the image view shows whatever the layout
                // gives it.
                image.setVisibility(View.VISIBLE);
            }


            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is RecyclerView.NO_POSITION (-1) while the row is being removed, and is
            // passed on unchanged.
            if (mItemClickListener != null)
                mItemClickListener.onItemClick(v, getAdapterPosition());
        }
    }

    /**
     * Holder for a null entry; onBindViewHolder puts the spinner into lay.
     */
    protected class ProgressViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout lay;

        public ProgressViewHolder(View v) {
            super(v);
            lay = (LinearLayout) v.findViewById(R.id.lay_progress);
        }
    }


    //Interface
    public interface OnItemClickListener {
        public void onItemClick(View view, int postion);
    }

    public interface OnItemCheckedListener {
        /**
         * Fired for checkbox changes with the new state and for picture taps with isCheck always
         * true.
         */
        public void onItemCheckedClick(View view, boolean isCheck);
    }


}
