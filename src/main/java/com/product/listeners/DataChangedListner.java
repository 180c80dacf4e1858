package com.product.listeners;

/**
 * Told when shown data has changed and should be read again.
 */
public interface DataChangedListner {
    void setChangedInfo(String info);
}
