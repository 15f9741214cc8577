package com.vallenix.android.uni.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.fragment.FbFragment;

/**
 * Base for the app's fragments: an FbFragment, whose content view, dialogs and broadcasts they use.
 * A subclass that inflates its view in inflateView gets its @ViewId fields filled from it before
 * onViewsReady runs.
 */
public class BaseFragment extends FbFragment {

    private View inflatedView;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        inflatedView = inflateView(inflater, container, state);
        return inflatedView;
    }

    protected View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void onContentReady() {
        if (inflatedView != null) {
            Injector.inject(this, inflatedView);
            onViewsReady();
        }
    }

    protected void onViewsReady() {
    }

    /** Shows a tip over the content (an empty list, a failed load). */
    protected void showEmptyTip(CharSequence tip, boolean failed) {
        showMessage(tip);
    }

    protected void hideEmptyTip() {
        clearMessage();
    }
}
