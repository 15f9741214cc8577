/*
 * Shows a one-page quick-practice guide. Its button runs goNext and then finishes, so the question
 * screen opened by goNext takes the guide's place.
 */
package com.vallenix.android.kyzz.activity.guide;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.api.CreateExerciseApi;
import com.vallenix.android.kyzz.fragment.GuideFragment;
import com.vallenix.android.kyzz.util.ActivityUtils;

public class QuickExerciseGuideActivity extends BaseGuideActivity {

    @Override
    protected GuideFragment[] getFragments() {
        return new GuideFragment[]{
                GuideFragment.newInstance(0, R.string.home_quick_practice, R.string.quick_guide_desc,
                        R.string.quick_guide_lets_go).setDelegate(new GuideFragment.GuideFragmentDelegate() {
                    @Override
                    public void onNextClick(boolean iKnowSelected) {
                        goNext(iKnowSelected);
                        finish();
                    }
                })
        };
    }

    private void goNext(boolean iKnowSelected) {
        // Ticking the opt-out saves the quick-exercise guide flag and logs an extra click; the
        // next-page click is logged either way.
        if (iKnowSelected) {
            getStatistics().logButtonClick("快速智能练习引导页", "不再显示");
            getCommonLogic().setQuickExerciseGuideIKnow();
        }
        getStatistics().logButtonClick("快速智能练习引导页", "进入下一页");

        // No intent extras are read here: a fresh keypoint form is passed together with the value
        // 1.
        ActivityUtils.toQuestion(getActivity(), getCourseId(),
                CreateExerciseApi.CreateExerciseApiKeypoint.newForm(), 1);
    }
}
