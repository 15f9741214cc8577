package com.vallenix.android.ke.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.fragment.FbFragment;

/**
 * Base for the course screens' fragments: subclasses inflate their view in inflateView and set it
 * up in setupViews, once its bound fields are ready.
 */
public class BaseFragment extends FbFragment {

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return inflateView(inflater, container, state);
    }

    public View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void onContentReady() {
        setupViews();
    }

    public void setupViews() {
    }
}
