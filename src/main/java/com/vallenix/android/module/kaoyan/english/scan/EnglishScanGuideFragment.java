/*
 * Shows a full-screen guide over the scan screen that closes through its button or a back press.
 * Both paths run dismissGuide, which reapplies the host window's system UI and removes this
 * fragment.
 */
package com.vallenix.android.module.kaoyan.english.scan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.fragment.FbFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.FragmentNavigator;
import unnamed.WindowUtils;

public class EnglishScanGuideFragment extends FbFragment {
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.english_scan_camera_guide_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The back listener dismisses and returns true while an activity is attached, and returns
        // false without dismissing otherwise.
        delegate.addBackPressListener(() -> dismissIfAttached());
        getView().findViewById(R.id.guide_btn).setOnClickListener(v -> onGuideClick(v));
    }

    private boolean dismissIfAttached() {
        if (getActivity() == null) {
            return false;
        }
        dismissGuide();
        return true;
    }

    private void onGuideClick(View v) {
        dismissGuide();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void dismissGuide() {
        // The system UI is refreshed on the host window before the fragment is removed.
        WindowUtils.refreshSystemUi(getActivity().getWindow());
        FragmentNavigator.removeFragment(this, 0);
    }
}
