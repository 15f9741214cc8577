/*
 * Shows a one-page guide before a sprint exercise. Its button runs goNext, which optionally saves
 * the opt-out, logs the click and opens the question screen with a sprint form built from this
 * activity's intent extras. The guide then finishes.
 */
package com.vallenix.android.kyzz.activity.guide;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.api.CreateExerciseApi;
import com.vallenix.android.kyzz.fragment.GuideFragment;
import com.vallenix.android.kyzz.fragment.base.BaseFragment;
import com.vallenix.android.kyzz.util.ActivityUtils;

public class PoliticsHotGuideActivity extends BaseGuideActivity {

    @Override
    protected BaseFragment[] getFragments() {
        // With a single page, BaseGuideActivity hides the page indicator.
        return new GuideFragment[]{
                GuideFragment.newInstance(0, R.string.politics_hot, R.string.politics_hot_guide_desc,
                        R.string.politics_hot_lets_go).setDelegate(new GuideFragment.GuideFragmentDelegate() {
                    @Override
                    public void onNextClick(boolean iKnowSelected) {
                        goNext(iKnowSelected);
                        finish();
                    }
                })
        };
    }

    private void goNext(boolean iKnowSelected) {
        // The guide flag is saved and the opt-out click logged only when the user ticked the box;
        // the next-page click is logged in both cases.
        if (iKnowSelected) {
            getStatistics().logButtonClick("时政热点引导页", "不再显示");
            getCommonLogic().setPoliticsHotGuideIKnow();
        }
        getStatistics().logButtonClick("时政热点引导页", "进入下一页");

        // go to next page.
        int type = getIntent().getIntExtra("type", -1);
        int sprintId = getIntent().getIntExtra("sprint_id", -1);
        ActivityUtils.toQuestion(getActivity(), getCourseId(),
                CreateExerciseApi.CreateExerciseForm.genSprintForm(type, sprintId));
    }
}
