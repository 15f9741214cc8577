/*
 * Pages a mock exam in a ViewPager: one page for each item of the ExerciseSuiteList, plus a final
 * answer-card page. Chapter items become ChapterFragment pages. Suite items become either a normal
 * or a writing fragment, chosen from the first question's module type and from whether the suite
 * is a single writing question. Both fragment kinds receive the session id and the suite's own
 * index rather than the page position.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vallenix.android.gwy.mkds.question.AnswerCardFragment;
import com.vallenix.android.module.kaoyan.english.exercise.base.data.QuestionSuite;
import com.vallenix.android.module.kaoyan.english.mkds.question.fragment.EnglishMkdsNormalFragment;
import com.vallenix.android.module.kaoyan.english.mkds.question.fragment.EnglishMkdsWritingFragment;
import com.vallenix.android.question.common.fragment.ChapterFragment;

public class EnglishMkdsPagerAdapter extends QuestionPagerAdapter {
    private ExerciseSuiteList suiteList;
    private String sessionId;

    public EnglishMkdsPagerAdapter(FragmentManager fm, String sessionId, QuestionSuiteData data) {
        super(fm, data);
        // The answer sheet must be an ExerciseSuiteList, or this cast throws ClassCastException.
        suiteList = (ExerciseSuiteList) data.getAnswerSheet();
        this.sessionId = sessionId;
    }

    @Override
    public Fragment getItem(int position) {
        // 放在最后一页
        boolean isLastPosition = position == getCount() - 1;
        // With 5 suite-list items, getCount is 6: position 5 is the answer card and positions 0 to
        // 4 map directly onto the suite list.
        if (isLastPosition) {
            return newAnswerCardFragment();
        } else {
            if (suiteList.isChapterAt(position)) {
                return ChapterFragment.newInstance(suiteList.getChapterAt(position));
            } else {
                QuestionSuite suite = suiteList.getSuiteAt(position);
                // Only the first question decides the type, so a suite with no questions throws
                // here.
                int questionType = QuestionUtils.getModuleType(suite.getQuestions().get(0));
                // Module types 7 and 8 use the normal fragment even when the suite is a single
                // writing question.
                if (questionType==7 || questionType==8) {
                    return EnglishMkdsNormalFragment.newInstance7(sessionId, suite.getIndex());
                } else {
                    // The writing fragment is chosen only when the suite has exactly one question
                    // and that question's type is writing.
                    if (suite.getQuestionCount()==1&& QuestionTypes2.isWriting(suite.getQuestions().get(0).getType())) {
                        return EnglishMkdsWritingFragment.newInstance8(sessionId, suite.getIndex(), true);
                    } else {
                        return EnglishMkdsNormalFragment.newInstance7(sessionId, suite.getIndex());
                    }
                }
            }
        }
    }

    private AnswerCardFragment newAnswerCardFragment() {
        return AnswerCardFragment.newInstance(true);
    }

    @Override
    public int getCount() {
        // One extra page holds the answer card.
        return suiteList.getItemCount() + 1;
    }
}
