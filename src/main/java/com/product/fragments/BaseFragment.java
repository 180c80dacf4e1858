package com.product.fragments;

import android.support.v4.app.Fragment;

/**
 * Drill-down state of a pager page. The pager activities set it when they put a page in place
 * and read it on back: a page that shows a child and is not the last steps back one level
 * (to oldEmpId) instead of closing the screen.
 */
public class BaseFragment extends Fragment {

    private boolean showingChild = false;
    private boolean lastFrag = false;
    private String empId;
    private String oldEmpId;

    public BaseFragment() {
    }

    public boolean isShowingChild() {
        return showingChild;
    }

    public void setShowingChild(boolean showingChild) {
        this.showingChild = showingChild;
    }

    public boolean isLastFrag() {
        return lastFrag;
    }

    public void setIsLastFrag(boolean lastFrag) {
        this.lastFrag = lastFrag;
    }

    public String getOldEmpId() {
        return oldEmpId;
    }

    public void setOldEmpId(String oldEmpId) {
        this.oldEmpId = oldEmpId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }
}
