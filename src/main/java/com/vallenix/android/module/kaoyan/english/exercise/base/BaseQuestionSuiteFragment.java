/*
 * Abstract fragment that shows one question suite, picked by position from a provider owned by the
 * host activity. createArguments packs the course prefix and position. onActivityCreated reads
 * them back, checks the position and the host type, then either hands the suite straight to
 * onSuiteReady or waits until the provider's state reports success. When the fragment becomes
 * visible it posts the overall index of its current question. Subclasses supply the suite
 * rendering, visibility, item selection and item offset.
 */
package com.vallenix.android.module.kaoyan.english.exercise.base;

import android.os.Bundle;
import android.util.Log;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.kaoyan.english.exercise.base.data.QuestionSuite;

import unnamed.ApiResult;
import unnamed.ModuleDescViewModel;
import unnamed.RemoteLogger;
import unnamed.SuiteHolder;
import unnamed.SuiteProvider;
import androidx.lifecycle.ViewModelProviders;

public abstract class BaseQuestionSuiteFragment extends FbFragment {
    protected String tiCoursePrefix;
    protected int suitePosition;
    public SuiteProvider suiteStore;
    protected ModuleDescViewModel suiteViewModel;

    protected abstract void onSuiteReady(QuestionSuite questionSuite);

    protected abstract void setContentVisible(boolean visible);

    public abstract void setCurrentItem(int index);

    public abstract int getItemOffset();

    /**
     * These keys must match the ones read in onActivityCreated.
     */
    public static Bundle createArguments(String tiCoursePrefix, int suitePosition) {
        Bundle bundle = new Bundle();
        bundle.putString("ti.course.prefix", tiCoursePrefix);
        bundle.putInt("question.suite.position", suitePosition);
        return bundle;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Fragment arguments take precedence over the saved-state bundle passed in.
            bundle = arguments;
        }
        this.tiCoursePrefix = bundle.getString("ti.course.prefix");
        int i = bundle.getInt("question.suite.position", -1);
        this.suitePosition = i;
        // A missing position reads as -1. Any negative value is logged locally and remotely, and
        // suiteStore stays null.
        if (i < 0) {
            Log.e("Error", "illegal QuestionSuiteFragment suitePosition");
            RemoteLogger.getInstance().log("warning", null, "illegal QuestionSuiteFragment suitePosition");
        } else if (getActivity() == null || !(getActivity() instanceof SuiteHolder)) {
            Log.e("Error", String.format("Fragment %s must in an activity which implements IEnglishQuestionOwner", getClass().getSimpleName()));
        } else {
            // Scoped to the activity, so sibling suite fragments share one instance.
            this.suiteViewModel = ViewModelProviders.of(getActivity()).get(ModuleDescViewModel.class);
            SuiteProvider suiteProvider = ((SuiteHolder) getActivity()).suiteProvider();
            this.suiteStore = suiteProvider;
            if (suiteProvider.getSuite(this.suitePosition) != null) {
                onSuiteReady(this.suiteStore.getSuite(this.suitePosition));
            } else {
                // The suite is not loaded yet; show it once loading succeeds.
                this.suiteStore.getStateHolder().observe(getViewLifecycleOwner(), apiResult -> onSuiteChanged(apiResult));
            }
        }
    }

    /**
     * Results that are not successes are ignored, and a later success still delivers the suite.
     */
    private void onSuiteChanged(ApiResult apiResult) {
        if (apiResult.isSuccess()) {
            onSuiteReady(this.suiteStore.getSuite(this.suitePosition));
        }
    }

    /**
     * Acts only when visible with a created view, a set store and a loaded suite. A suite starting
     * at 20 with item offset 3 posts 23.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            SuiteProvider suiteProvider = this.suiteStore;
            if (suiteProvider != null) {
                QuestionSuite suite = suiteProvider.getSuite(this.suitePosition);
                if (suite != null) {
                    // Publish the overall index of the question shown in this suite.
                    this.suiteStore.getCurrentIndex().postValue(Integer.valueOf(suite.getStartIndexOfTotal() + getItemOffset()));
                }
            }
        }
    }
}
