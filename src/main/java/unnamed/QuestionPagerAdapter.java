/*
 * Supplies one fragment per answer-sheet entry plus a final answer-card page. For each entry it
 * picks a chapter, choice, blank-filling, writing or unsupported fragment, based on the entry and
 * the question type held by the data source.
 */
package unnamed;

import androidx.fragment.app.FragmentStatePagerAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.gwy.mkds.question.AnswerCardFragment;
import com.vallenix.android.gwy.mkds.question.BlankFillingFragment;
import com.vallenix.android.gwy.mkds.question.ChoiceFragment;
import com.vallenix.android.gwy.mkds.question.WritingFragment;
import com.vallenix.android.question.common.fragment.BaseUnSupportFragment;
import com.vallenix.android.question.common.fragment.ChapterFragment;

public class QuestionPagerAdapter extends FragmentStatePagerAdapter {

    ExerciseDataSource2 holder;

    public QuestionPagerAdapter(FragmentManager fragmentManager, ExerciseDataSource2 holder) {
        super(fragmentManager);
        this.holder = holder;
    }

    @Override
    public Fragment getItem(int position) {
        // getCount adds one extra page, so with 20 sheet entries, positions 0 to 19 map to the
        // sheet and position 20 is the answer card.
        boolean isLastPage = position == getCount() - 1;
        if (isLastPage) {
            return AnswerCardFragment.newInstance(true);
        }
        AnswerSheet answerSheet = holder.getAnswerSheet();
        if (answerSheet.isChapter(position)) {
            return ChapterFragment.newInstance(answerSheet.getChapter(position));
        }

        // The sheet position is turned into a question id and looked up in the data source. The
        // sheet name is passed along as a logging prefix.
        Long questionId = answerSheet.getQuestionIdAt(position);
        String logPrefix = holder.getExercise2().sheet.name;
        Question question = holder.getQuestionById(questionId);
        // Order matters: choice is tested before blank filling and writing, and anything unmatched
        // falls back to the unsupported fragment.
        if (QuestionTypes.isChoice(question.type)) {
            return ChoiceFragment.newInstance(questionId, logPrefix);
        }
        if (BlankFillingFragment.isBlankFillingQuestion(question)) {
            return BlankFillingFragment.newInstance(questionId, logPrefix);
        }
        if (QuestionTypes.isWriting(question.type)) {
            return WritingFragment.newInstance(questionId, logPrefix);
        }
        return BaseUnSupportFragment.newInstance(questionId, logPrefix);
    }

    @Override
    public int getCount() {
        return holder.getAnswerSheet().getCount() + 1;
    }
}
