/*
 * Builds recite-mode pager pages from the controller's answer sheet: sheet items plus a final
 * answer-card page. Chapters get a ChapterFragment, and every question, whatever its type, gets
 * the same QuestionFragment, built with the stored prefix, the question id and the exercise name.
 */
package unnamed;

import androidx.fragment.app.FragmentStatePagerAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vallenix.android.gwy.question.exercise.question.AnswerCardFragment;
import com.vallenix.android.gwy.question.exercise.recite.QuestionFragment;
import com.vallenix.android.question.common.fragment.ChapterFragment;

public class ReciteFragmentAdapter extends FragmentStatePagerAdapter {
    public ReciteFragmentAdapter(FragmentManager fm, ExerciseDataSource2 controller, String prefix) {
        super(fm);
        this.controller = controller;
        this.prefix = prefix;
    }

    ExerciseDataSource2 controller;
    /**
     * Passed unchanged to each QuestionFragment this adapter creates.
     */
    String prefix;

    @Override
    public Fragment getItem(int i) {
        boolean isAnswerCard = i == getCount() - 1;
        if (isAnswerCard) {
            return AnswerCardFragment.newInstance(true);
        } else {
            AnswerSheet answerSheet = controller.getAnswerSheet();
            if (answerSheet.isChapter(i)) {
                return ChapterFragment.newInstance(answerSheet.getChapter(i));
            } else {
                Long id = answerSheet.getQuestionId(i);
                // Requires a loaded exercise and sheet, since no null check is made here.
                String exerciseName = controller.getExercise2().sheet.name;
                return QuestionFragment.newInstance(prefix, id, exerciseName);
            }
        }
    }

    @Override
    public int getCount() {
        return controller.getAnswerSheet().getItemCount() + 1;
    }

}
