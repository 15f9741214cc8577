/*
 * Base for fragments that display one question suite taken from the hosting activity's exercise
 * data source. Arguments carry a course prefix and a suite position. onActivityCreated reads them,
 * checks the position and the host, fetches the activity-scoped ModuleDescViewModel and the data
 * source, and then calls showSuite, either at once if the suite is loaded or when the source's
 * index LiveData reports state 1. Subclasses render in showSuite and move between questions in
 * setCurrentPage.
 */
package com.vallenix.android.module.kaoyan.english.exercise.solution;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.kaoyan.english.exercise.base.data.QuestionSuite;

import unnamed.ExerciseDataSource;
import unnamed.ExerciseDataSourceOwner;
import unnamed.ModuleDescViewModel;
import unnamed.RemoteLogger;
import androidx.lifecycle.ViewModelProviders;

public abstract class BaseEnglishSolutionFragment extends FbFragment {
    protected ModuleDescViewModel viewModel;
    protected String coursePrefix;
    protected int suitePosition;
    protected ExerciseDataSource owner;

    /**
     * The two keys written here are the ones read back in onActivityCreated; changing one side
     * alone loses that value.
     */
    protected static Bundle newArguments(String coursePrefix, int suitePosition) {
        Bundle bundle = new Bundle();
        bundle.putString("ti.course.prefix", coursePrefix);
        bundle.putInt("question.suite.position", suitePosition);
        return bundle;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        // Arguments, when present, replace the saved state as the source of both values.
        if (arguments != null) {
            savedInstanceState = arguments;
        }
        coursePrefix = savedInstanceState.getString("ti.course.prefix");
        // The default of -1 marks a missing position; in that case the method logs and returns
        // early, leaving viewModel and owner null.
        suitePosition = savedInstanceState.getInt("question.suite.position", -1);
        if (suitePosition < 0) {
            Log.e("Error", "illegal QuestionSuiteFragment suitePosition");
            RemoteLogger.getInstance().log("warning", null, "illegal QuestionSuiteFragment suitePosition");
            return;
        }
        // The host must implement ExerciseDataSourceOwner; otherwise the method logs and returns
        // early without fetching a data source.
        if (getActivity() == null || !(getActivity() instanceof ExerciseDataSourceOwner)) {
            Log.e("Error", String.format("Fragment %s must in an activity which implements IEnglishQuestionOwner",
                    getClass().getSimpleName()));
            return;
        }
        viewModel = ViewModelProviders.of(getActivity()).get(ModuleDescViewModel.class);
        owner = ((ExerciseDataSourceOwner) getActivity()).getDataSource2();
        // A suite already present is shown at once; otherwise showSuite waits for the index
        // LiveData below.
        if (owner.getQuestionSuite(suitePosition) != null) {
            showSuite(owner.getQuestionSuite(suitePosition));
        } else {
            // wait until the data source reports that the suite is loaded
            owner.getIndexLiveData().observe(getViewLifecycleOwner(), this::onOwnerSuiteChanged);
        }
    }

    /**
     * Only state 1 triggers showSuite; null and any other value are ignored. The observer is tied
     * to the view lifecycle, so it stops receiving values once the view is destroyed.
     */
    private void onOwnerSuiteChanged(Integer state) {
        if (state == null) {
            return;
        }
        if (state == 1) {
            showSuite(owner.getQuestionSuite(suitePosition));
        }
    }


    protected abstract void showSuite(QuestionSuite suite);
    public abstract void setCurrentPage(int pageIndex);
}
