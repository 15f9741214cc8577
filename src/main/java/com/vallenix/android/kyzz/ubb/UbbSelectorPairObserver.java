package com.vallenix.android.kyzz.ubb;

import android.widget.ScrollView;

import com.vallenix.android.kyzz.ui.UniUbbView;

/**
 * Remembers which UniUbbView owns the shared text-selection handles, and the scroll view it
 * scrolls in, so that the other views can tell whether they own it and the selection can be
 * redrawn from anywhere.
 */
public class UbbSelectorPairObserver {

    private static UbbSelectorPairObserver instance;

    private UniUbbView currentUniUbbView;
    private ScrollView currentScrollView;

    public static synchronized UbbSelectorPairObserver getInstanse() {
        if (instance == null) {
            instance = new UbbSelectorPairObserver();
        }
        return instance;
    }

    /** null: no view owns the selection. */
    public void setUniUbbView(UniUbbView uniUbbView) {
        this.currentUniUbbView = uniUbbView;
    }

    public UniUbbView getCurrentUniUbbView() {
        return currentUniUbbView;
    }

    public void setCurrentScrollView(ScrollView scrollView) {
        this.currentScrollView = scrollView;
    }

    public ScrollView getCurrentScrollView() {
        return currentScrollView;
    }

    /** Redraws the owning view, if there is one. */
    public void invalidateAllIfExist() {
        if (currentUniUbbView != null) {
            currentUniUbbView.invalidateAll();
        }
    }
}
