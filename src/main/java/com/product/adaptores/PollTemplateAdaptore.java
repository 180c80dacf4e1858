/*
 * Builds one row per QuizT for an adapter view, showing the question name and its options. Every
 * element of all must be a QuizT, or getView throws ClassCastException.
 */
package com.product.adaptores;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrorex.spear.R;
import com.product.db.tables.QuizT;

import java.util.ArrayList;

public class PollTemplateAdaptore extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater = null;
    private ArrayList<Object> all;

    public PollTemplateAdaptore(Context context, ArrayList<Object> all) {
        this.context = context;
        this.all = all;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {
        return all.size();
    }

    /**
     * Yields the position, not the element; the QuizT is reached through the row view's tag set in
     * getView.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        QuizT quizT = (QuizT) all.get(position);
        // A new row is inflated on every call without reusing convertView; with a null parent the
        // layout's root params are not applied.
        View vi = inflater.inflate(R.layout.inflater_poll_template_view, null);
        ((TextView) vi.findViewById(R.id.poll_txt_question)).setText("" + quizT.getQuestionName());
        vi.setTag(quizT);
        ((TextView) vi.findViewById(R.id.poll_txt_option)).setText("" + quizT.getOptions());
        return vi;
    }
}
