/*
 * Shows a one-page guide for template practice. Its button runs goNext, then finishes the guide.
 * goNext optionally saves the opt-out, logs the click and opens the question screen with a new
 * template form.
 */
package com.vallenix.android.kyzz.activity.guide;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.api.CreateExerciseApi;
import com.vallenix.android.kyzz.fragment.GuideFragment;
import com.vallenix.android.kyzz.fragment.base.BaseFragment;
import com.vallenix.android.kyzz.util.ActivityUtils;

public class TemplatePracticeGuideActivity extends BaseGuideActivity {

    @Override
    protected BaseFragment[] getFragments() {
        return new GuideFragment[]{
                GuideFragment.newInstance(0, R.string.template_practice, R.string.template_practice_guide_desc,
                        R.string.template_practice_lets_go).setDelegate(new GuideFragment.GuideFragmentDelegate() {
                    @Override
                    public void onNextClick(boolean iKnowSelected) {
                        goNext(iKnowSelected);
                        finish();
                    }
                })
        };
    }

    private void goNext(boolean iKnowSelected) {
        // The template-practice guide flag is saved, and the opt-out logged, only when the box was
        // ticked; the next-page click is always logged.
        if (iKnowSelected) {
            getStatistics().logButtonClick("组卷模考引导页", "不再显示");
            getCommonLogic().setTemplatePracticeGuideIKnow();
        }
        getStatistics().logButtonClick("组卷模考引导页", "进入下一页");
        // Unlike the sprint guide, nothing is read from the intent; a new template form and the
        // value 5 are passed on.
        ActivityUtils.toQuestion(getActivity(), getCourseId(),
                CreateExerciseApi.CreateExerciseApiTemplate.newForm(), 5);
    }
}
