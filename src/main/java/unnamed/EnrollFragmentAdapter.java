/*
 * Pager adapter that shows one page per answer-sheet item plus a final answer-card page. Each call
 * reads the sheet from the data source afresh. getItem builds a chapter page for chapter entries.
 * For question entries it builds a fragment chosen by the question's type, passing the question id
 * and the exercise sheet name.
 */
package unnamed;

import androidx.fragment.app.FragmentStatePagerAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.gwy.question.exercise.question.AnswerCardFragment;
import com.vallenix.android.question.common.fragment.BaseBlankFillingFragment;
import com.vallenix.android.question.common.fragment.BaseChoiceFragment;
import com.vallenix.android.question.common.fragment.BaseUnSupportFragment;
import com.vallenix.android.question.common.fragment.BaseWritingFragment;
import com.vallenix.android.business.question.data.Chapter;
import com.vallenix.android.question.common.fragment.ChapterFragment;

public class EnrollFragmentAdapter extends FragmentStatePagerAdapter {

    ExerciseDataSource2 dataSource2;

    public EnrollFragmentAdapter(FragmentManager fm, ExerciseDataSource2 dataSource2) {
        super(fm);
        this.dataSource2 = dataSource2;
    }

    @Override
    public Fragment getItem(int pageIndex) {
        // The answer card always takes the last index, getCount() - 1. With 5 sheet items there
        // are 6 pages and index 5 is the card, so sheet lookups never see that index.
        boolean answerCardPage = pageIndex == getCount() - 1;
        if (answerCardPage) {
            return AnswerCardFragment.newInstance(true);
        }
        AnswerSheet answerData = dataSource2.getAnswerSheet();
        Fragment fragment;
        // Chapters and questions share one index space, so pageIndex goes straight to the sheet
        // for both.
        if (answerData.isChapter(pageIndex)) {
            Chapter index = answerData.getChapter(pageIndex);
            fragment = ChapterFragment.newInstance(index);
        } else {
            Long questionId = answerData.getQuestionId(pageIndex);
            String sheetName = dataSource2.getExercise2().sheet.name;
            Question question = dataSource2.getQuestionById(questionId);
            // Types are tested in the order choice, blank filling, writing. Any other type gets
            // the unsupported-question fragment instead of failing.
            if (QuestionTypes2.isChoice(question.type)) { // choice
                fragment = BaseChoiceFragment.newInstance(questionId, sheetName);
            } else if (QuestionTypes2.isBlankFilling(question.type)) { // fillings
                fragment = BaseBlankFillingFragment.newInstance(questionId, sheetName);
            } else if (QuestionTypes2.isWriting(question.type)) { // writings
                fragment = BaseWritingFragment.newInstance(questionId, sheetName);
            } else {
                fragment = BaseUnSupportFragment.newInstance(questionId, sheetName);
            }
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // The extra one is the trailing answer card, so an empty sheet still gives a single page.
        return dataSource2.getAnswerSheet().getItemCount() + 1; // including answer card
    }
}
