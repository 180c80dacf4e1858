/*
 * Lists SenderNamesT items in the poll template row layout: the sender name goes into the question
 * field and, when isVisible is true, the status goes into the option field, which is hidden
 * otherwise. Elements of all must be SenderNamesT, or getView throws ClassCastException.
 */
package com.product.adaptores;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrorex.spear.R;
import com.product.db.tables.SenderNamesT;

import java.util.ArrayList;

public class SenderNamesAdaptore extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater = null;
    private ArrayList<Object> all;
    /**
     * Chosen for the whole adapter, so either every row shows its status line or none does.
     */
    private boolean isVisible = true;

    public SenderNamesAdaptore(Context context, ArrayList<Object> all, boolean isVisible) {
        this.context = context;
        this.all = all;
        this.isVisible = isVisible;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {
        return all.size();
    }

    /**
     * Returns the position; callers get the SenderNamesT from the row view's tag instead.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        SenderNamesT senderName = (SenderNamesT) all.get(position);
        // Reuses the poll template layout and inflates a new row on each call without using
        // convertView.
        View vi = inflater.inflate(R.layout.inflater_poll_template_view, null);
        ((TextView) vi.findViewById(R.id.poll_txt_question)).setText("" + senderName.getSenderName());
        vi.setTag(senderName);
        // The status view is set visible explicitly as well as hidden, so the row does not depend
        // on the layout's default visibility.
        if (isVisible == true) {
            ((TextView) vi.findViewById(R.id.poll_txt_option)).setText("" + senderName.getStatus());
            ((TextView) vi.findViewById(R.id.poll_txt_option)).setVisibility(View.VISIBLE);
        } else {
            ((TextView) vi.findViewById(R.id.poll_txt_option)).setVisibility(View.GONE);
        }
        return vi;
    }
}
