package com.product.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Fast scroller placed beside a RecyclerView in XML. The handle follows the list while it
 * scrolls; dragging the handle scrolls the list to the matching item and shows that item's text
 * (from the adapter, which must implement BubbleTextGetter) in the bubble.
 */
public class RecyclerViewFastScroller extends LinearLayout {

    /**
     * Implemented by the list's adapter: the text the bubble shows for an item, e.g. the first
     * letter of its name.
     */
    public interface BubbleTextGetter {
        String getTextToShowInBubble(int pos);
    }

    private TextView bubble;
    private ImageView handle;
    private RecyclerView recyclerView;
    private int height;

    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            if (handle == null || handle.isSelected()) {
                return;
            }
            int offset = rv.computeVerticalScrollOffset();
            int range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
            float proportion = range > 0 ? (float) offset / range : 0f;
            setHandlePosition(proportion * height);
        }
    };

    public RecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setClipChildren(false);
    }

    /**
     * Inflates the scroller's layout into this view and takes its bubble (a TextView) and handle
     * (an ImageView). The bubble stays hidden until the handle is dragged.
     */
    public void setViewsToUse(int layoutResId, int bubbleId, int handleId) {
        LayoutInflater.from(getContext()).inflate(layoutResId, this, true);
        bubble = (TextView) findViewById(bubbleId);
        bubble.setVisibility(INVISIBLE);
        handle = (ImageView) findViewById(handleId);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(onScrollListener);
        }
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(onScrollListener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (handle == null || recyclerView == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the handle's column starts a drag; touches on the hidden bubble's area
                // go on to the list below.
                if (event.getX() < handle.getX()) {
                    return false;
                }
                handle.setSelected(true);
                bubble.setVisibility(VISIBLE);
                // falls through: the first touch already moves the list
            case MotionEvent.ACTION_MOVE:
                setHandlePosition(event.getY());
                setRecyclerViewPosition(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handle.setSelected(false);
                bubble.setVisibility(INVISIBLE);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void setRecyclerViewPosition(float y) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        int position = getItemForTouch(y, height, adapter.getItemCount());
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
        bubble.setText(((BubbleTextGetter) adapter).getTextToShowInBubble(position));
    }

    /**
     * Maps a touch at y on a scroller of the given height to an item: the top edge is the first
     * item, the bottom edge the last, and touches beyond either edge stay on that end.
     */
    static int getItemForTouch(float y, int height, int itemCount) {
        float proportion = height > 0 ? y / height : 0f;
        int position = (int) (proportion * itemCount);
        return Math.max(0, Math.min(position, itemCount - 1));
    }

    private void setHandlePosition(float y) {
        int handleHeight = handle.getHeight();
        handle.setY(Math.max(0, Math.min(y - handleHeight / 2, height - handleHeight)));
        int bubbleHeight = bubble.getHeight();
        bubble.setY(Math.max(0, Math.min(y - bubbleHeight, height - bubbleHeight - handleHeight / 2)));
    }
}
