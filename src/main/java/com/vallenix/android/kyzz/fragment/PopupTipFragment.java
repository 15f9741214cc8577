package com.vallenix.android.kyzz.fragment;

import android.app.Activity;
import android.view.View;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.kyzz.fragment.base.BaseFragment;

/**
 * A tip laid over the screen. The delegate is told when it is attached and detached; while it
 * shows, Back and a tap on the tip go to the delegate's onBackPressed (which removes it).
 */
public abstract class PopupTipFragment extends BaseFragment {

    private TipFragmentDelegate delegate;

    private final FbActivity.BackPressListener backPressListener = new FbActivity.BackPressListener() {
        @Override
        public boolean onBackPressed() {
            return delegate != null && delegate.onBackPressed();
        }
    };

    public void setDelegate(TipFragmentDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof FbActivity) {
            ((FbActivity) activity).addBackPressListener(backPressListener);
        }
        if (delegate != null) {
            delegate.onAttach();
        }
    }

    @Override
    public void onDetach() {
        if (getActivity() instanceof FbActivity) {
            ((FbActivity) getActivity()).removeBackPressListener(backPressListener);
        }
        super.onDetach();
        if (delegate != null) {
            delegate.onDetach();
        }
    }

    @Override
    protected void afterViewsInflate() {
        super.afterViewsInflate();
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onBackPressed();
                }
            }
        });
    }

    public static abstract class TipFragmentDelegate {

        public void delegate(PopupTipFragment fragment) {
            fragment.setDelegate(this);
        }

        public abstract void onAttach();

        public abstract void onDetach();

        /** true when the tip took the Back press. */
        public abstract boolean onBackPressed();
    }
}
