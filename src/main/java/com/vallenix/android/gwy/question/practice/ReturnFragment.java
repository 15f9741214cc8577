/*
 * Last page of the practice pager, with a back button and a browse-again button. Both are
 * forwarded to the host activity when it implements ReturnListener. Otherwise back finishes the
 * activity and browse again does nothing.
 */
package com.vallenix.android.gwy.question.practice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.gwy.question.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ViewBinder;

public class ReturnFragment extends FbFragment {
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.question_return_fragment, container, false);
        new ViewBinder(view)
                .bindClick(R.id.back, this::onBackClicked)
                .bindClick(R.id.browse_again, this::onBrowseAgainClicked);
        return view;
    }

    private void onBackClicked(View view) {
        if (getActivity() instanceof ReturnListener) {
            ((ReturnListener) getActivity()).onBack();
        } else {
            // Used only when the host does not implement ReturnListener.
            getActivity().finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onBrowseAgainClicked(View view) {
        if (getActivity() instanceof ReturnListener) {
            ((ReturnListener) getActivity()).onBrowseAgain();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * BasePracticeActivity implements onBack by finishing, and FavoritePracticeActivity implements
     * onBrowseAgain by resetting its pager.
     */
    interface ReturnListener {
        void onBack();
        void onBrowseAgain();
    }
}
