/*
 * Shows a normal exam question suite whose content is visible only while the shared
 * QuestionSuiteListSource reports status 20. Once the suite is ready, it subscribes to that status
 * and applies the current value at once.
 */
package com.vallenix.android.module.kaoyan.english.mkds.question.fragment;

import com.vallenix.android.module.kaoyan.english.exercise.base.data.QuestionSuite;
import com.vallenix.android.module.kaoyan.english.exercise.question.EnglishNormalFragment;

import unnamed.QuestionSuiteListSource;

public class EnglishMkdsNormalFragment extends EnglishNormalFragment {

    public static EnglishMkdsNormalFragment newInstance7(String tiCourse, int suiteIndex) {
        EnglishMkdsNormalFragment fragment = new EnglishMkdsNormalFragment();
        // The tiCourse and suite index go into fragment arguments, so they survive the fragment
        // being recreated.
        fragment.setArguments(createArguments(tiCourse, suiteIndex));
        return fragment;
    }

    @Override
    public void onSuiteReady(QuestionSuite suite) {
        super.onSuiteReady(suite);

        QuestionSuiteListSource viewModel = (QuestionSuiteListSource) suiteStore;
        // Removing old observers first keeps repeated onSuiteReady calls from stacking callbacks.
        // The existing value is applied straight away rather than waiting for the observer's first
        // delivery.
        viewModel.getStatusLiveData().removeObservers(this);
        viewModel.getStatusLiveData().observe(this, this::updateLastQuestionState);
        if (viewModel.getStatusLiveData().getValue() != null) {
            updateLastQuestionState(viewModel.getStatusLiveData().getValue());
        }
    }

    private void updateLastQuestionState(int state) {
        setContentVisible(20 == state);
    }
}
