package com.product.listeners;

/**
 * Told by a list adapter when the user has scrolled near the end, so the next page can be read.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
