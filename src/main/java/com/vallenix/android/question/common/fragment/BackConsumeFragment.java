/*
 * Makes a fragment close itself on back press. Once its activity exists, it registers a listener
 * with the hosting FbActivity that removes the fragment and reports the press as handled, and it
 * unregisters that listener in onDestroy.
 */
package com.vallenix.android.question.common.fragment;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.FbFragment;

import unnamed.FragmentNavigator;

public abstract class BackConsumeFragment extends FbFragment {
    protected FbActivity.BackPressListener backListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        backListener = this::consumeBack;
        ((FbActivity) getActivity()).addBackPressListener(backListener);
    }

    private boolean consumeBack() {
        FragmentNavigator.removeFragment(this, 0);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((FbActivity) activity).removeBackPressListener(backListener);
        }
    }
}
