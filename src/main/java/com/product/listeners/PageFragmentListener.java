package com.product.listeners;

/**
 * Implemented by a pager adapter: replaces the current page with the drilldown of id, keeping
 * oldId for the way back.
 */
public interface PageFragmentListener {
    void onSwitchToNextFragment(String id, String oldId);
}
