/*
 * Shows a writing question suite whose content stays hidden unless the shared
 * QuestionSuiteListSource status is 20. It follows the same subscribe-then-apply order as the
 * normal suite fragment, and its factory also records whether the camera is supported.
 */
package com.vallenix.android.module.kaoyan.english.mkds.question.fragment;

import android.os.Bundle;

import com.vallenix.android.module.kaoyan.english.exercise.base.data.QuestionSuite;
import com.vallenix.android.module.kaoyan.english.exercise.question.EnglishWritingFragment;

import unnamed.QuestionSuiteListSource;

public class EnglishMkdsWritingFragment extends EnglishWritingFragment {

    public static EnglishMkdsWritingFragment newInstance8(String tiCourse, int suiteIndex, boolean supportRotatePic) {
        EnglishMkdsWritingFragment fragment = new EnglishMkdsWritingFragment();
        Bundle bundle = createArguments(tiCourse, suiteIndex);
        // The camera flag travels in the same arguments bundle under KEY_SUPPORT_CAMERA, so it
        // survives recreation along with the course and suite index.
        bundle.putBoolean("KEY_SUPPORT_CAMERA", supportRotatePic);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSuiteReady(QuestionSuite suite) {
        super.onSuiteReady(suite);

        QuestionSuiteListSource suiteStore = (QuestionSuiteListSource) this.suiteStore;
        // The cast assumes the suite store is a QuestionSuiteListSource. Clearing observers first
        // means a second onSuiteReady does not register updateLastQuestionState twice.
        suiteStore.getStatusLiveData().removeObservers(this);
        suiteStore.getStatusLiveData().observe(this, this::updateLastQuestionState);
        if (suiteStore.getStatusLiveData().getValue() != null) {
            updateLastQuestionState(suiteStore.getStatusLiveData().getValue());
        }
    }

    private void updateLastQuestionState(int state) {
        // Any status other than 20 hides the content.
        setContentVisible(20 == state);
    }
}
