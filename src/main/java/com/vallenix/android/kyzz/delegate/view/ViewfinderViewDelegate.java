package com.vallenix.android.kyzz.delegate.view;

import com.vallenix.android.kyzz.scan.ViewfinderView;

/**
 * Tells a viewfinder the scan mode it frames; delegate hands itself to the view.
 */
public abstract class ViewfinderViewDelegate implements ViewfinderView.IViewfinderViewDelegate {

    public void delegate(ViewfinderView view) {
        view.setDelegate(this);
    }
}
