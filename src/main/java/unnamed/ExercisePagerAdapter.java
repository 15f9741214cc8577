/*
 * Supplies the top-level exercise pages: one page per item in the suite list, plus one final
 * answer-card page. Each non-final position becomes a ChapterFragment for chapter items or a
 * question fragment for suite items. For suites, the choice between the writing fragment and the
 * normal fragment depends on the first question's module type and on whether the suite holds
 * exactly one writing-type question.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vallenix.android.gwy.question.exercise.question.AnswerCardFragment;
import com.vallenix.android.module.kaoyan.english.exercise.base.data.QuestionSuite;
import com.vallenix.android.module.kaoyan.english.exercise.question.EnglishAnswerCardFragment;
import com.vallenix.android.module.kaoyan.english.exercise.question.EnglishNormalFragment;
import com.vallenix.android.module.kaoyan.english.exercise.question.EnglishWritingFragment;
import com.vallenix.android.question.common.fragment.ChapterFragment;

public class ExercisePagerAdapter extends ExerciseFragmentAdapter {
    private ExerciseSuiteList suiteList;
    private String tiCoursePrefix;

    public ExercisePagerAdapter(FragmentManager fm, String tiCoursePrefix, ExerciseQuestionViewModel viewModel) {
        super(fm, viewModel);
        // The view model's answer sheet must be an ExerciseSuiteList; any other type makes this
        // cast throw.
        this.suiteList = (ExerciseSuiteList) viewModel.getAnswerSheet();
        this.tiCoursePrefix = tiCoursePrefix;
    }

    @Override
    public Fragment getItem(int position) {
        // The extra last position is reserved for the answer card. For example, with 5 items
        // getCount is 6 and position 5 gives the card.
        if (position == getCount() - 1) {
            return createAnswerCardFragment();
        } else {
            // Chapter items take precedence and never reach the suite checks below.
            if (suiteList.isChapterAt(position)) {
                return ChapterFragment.newInstance(suiteList.getChapterAt(position));
            } else {
                QuestionSuite suite = suiteList.getSuiteAt(position);
                // The module type is taken from the first question only, so the suite must hold at
                // least one question.
                int moduleType = QuestionUtils.getModuleType(suite.getQuestions().get(0));
                // This check runs first, so a single writing-type question in module type 7 or 8
                // still gets the normal fragment. The writing fragment is used only for
                // single-question writing suites of other module types.
                if (moduleType == 7 || moduleType == 8) {
                    return EnglishNormalFragment.newInstance(tiCoursePrefix, suite.getIndex());
                } else if (suite.getQuestionCount() == 1 && QuestionTypes2.isWritingType(suite.getQuestions().get(0).getType())) {
                    return EnglishWritingFragment.newInstance(tiCoursePrefix, suite.getIndex(), true);
                } else {
                    return EnglishNormalFragment.newInstance(tiCoursePrefix, suite.getIndex());
                }
            }
        }
    }

    @Override
    protected AnswerCardFragment createAnswerCardFragment() {
        return EnglishAnswerCardFragment.newInstance(tiCoursePrefix, true);
    }

    @Override
    public int getCount() {
        // The +1 adds the answer-card page after all suite-list items.
        return suiteList.getItemCount() + 1;
    }
}
