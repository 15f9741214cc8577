/*
 * Builds the pages of an exercise pager from the controller's answer sheet. There is one page per
 * sheet item plus a final answer-card page. Each sheet item becomes either a chapter page or a
 * question page, and the question fragment is picked by a chain of type checks that runs in a
 * fixed order. Once the exercise is submitted, each question fragment is told it is not visible as
 * it is created. The controller is read again on every getItem and getCount call, so its answer
 * sheet must be ready before the pager asks for pages.
 */
package unnamed;

import androidx.fragment.app.FragmentStatePagerAdapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.gwy.question.exercise.question.AnswerCardFragment;
import com.vallenix.android.question.common.fragment.AnalysisArgumentFragment;
import com.vallenix.android.question.common.fragment.BaseBlankFillingFragment;
import com.vallenix.android.question.common.fragment.BaseChoiceFragment;
import com.vallenix.android.question.common.fragment.BaseQuestionFragment;
import com.vallenix.android.question.common.fragment.BaseStepFillingFragment;
import com.vallenix.android.question.common.fragment.BaseUnSupportFragment;
import com.vallenix.android.question.common.fragment.BaseWritingFragment;
import com.vallenix.android.question.common.fragment.ChapterFragment;
import com.vallenix.android.question.common.fragment.GraphicsReasoningQuestionFragment;
import com.vallenix.android.question.common.fragment.KeyWordWritingFragment;
import com.vallenix.android.question.common.fragment.LinkUpFragment;
import com.vallenix.android.question.common.fragment.MaterialChoiceFillingFragment;
import com.vallenix.android.question.common.fragment.MultiStageOptionFragment;
import com.vallenix.android.question.common.fragment.MultiStepNestQuestionFragment;
import com.vallenix.android.question.common.fragment.PickArgumentFragment;
import com.vallenix.android.question.common.fragment.SKetchQuestionFragment;
import com.vallenix.android.question.common.fragment.StemChoiceFragment;
import com.vallenix.android.question.common.fragment.YanyuQuestionFragment;

public class ExerciseFragmentAdapter extends FragmentStatePagerAdapter {
    public ExerciseFragmentAdapter(FragmentManager fm, ExerciseDataSource2 controller) {
        super(fm);
        this.controller = controller;
    }

    /**
     * Source of the answer sheet, the exercise and the questions. Nothing here caches its values,
     * so page contents always follow its current state.
     */
    ExerciseDataSource2 controller;

    @Override
    public Fragment getItem(int i) {
        // The last position is reserved for the answer card. For example, a sheet of 5 items gives
        // getCount() of 6, so position 5 is the card and positions 0 to 4 map to sheet items.
        boolean isAnswerCard = i == getCount() - 1;
        if (isAnswerCard) {
            return createAnswerCardFragment();
        }
        Fragment fragment = createFragment(i);
        Bundle arguments = fragment.getArguments();
        // Keeps any Bundle the factory set and otherwise attaches an empty one, so every returned
        // page has non-null arguments.
        fragment.setArguments(arguments == null ? new Bundle() : arguments);
        // The null check on getExercise2() avoids a crash before the exercise loads. Inside this
        // branch isSubmitted() is true, so the fragment is always notified with false.
        if (controller.getExercise2() != null && controller.getExercise2().isSubmitted() && fragment instanceof BaseQuestionFragment) {
            ((BaseQuestionFragment) fragment).notifyVisibilityChanged(!controller.getExercise2().isSubmitted());
        }
        return fragment;
    }

    /**
     * The page at position is looked up in the answer sheet. Chapters get a ChapterFragment and questions get a
     * type-specific fragment.
     */
    private Fragment createFragment(int position) {
        AnswerSheet answerSheet = controller.getAnswerSheet();
        if (answerSheet.isChapter(position)) {
            return ChapterFragment.newInstance(answerSheet.getChapter(position));
        } else {
            Long id = answerSheet.getQuestionId(position);
            // Unlike getItem, this path reads the exercise and its sheet without a null check, so
            // question pages need a loaded exercise.
            String exerciseName = controller.getExercise2().sheet.name;
            Question question = controller.getQuestionById(id);

            // The first predicate that accepts the question wins. Specific kinds are tested before
            // the broad choice, blank-filling and writing checks, so reordering these blocks
            // changes which fragment a question that matches several of them gets.
            if (KeyWordWritingFragment.isKeyWordWritingQuestion(question)) {
                return KeyWordWritingFragment.newInstance(id, exerciseName);
            }

            if (SKetchQuestionFragment.isSketchQuestion(question)) {
                return SKetchQuestionFragment.newInstance(id, exerciseName);
            }

            if (MultiStepNestQuestionFragment.isNestQuestionType(question)) {
                return MultiStepNestQuestionFragment.newInstance(id, exerciseName);
            }

            if (MultiStageOptionFragment.isMultiStageType(question)) {
                return MultiStageOptionFragment.newInstance(id, exerciseName);
            }

            if (LinkUpFragment.isLinkUpQuestion(question)) {
                return LinkUpFragment.newInstance(id, exerciseName);
            }

            if (AnalysisArgumentFragment.isArgumentQuestion(question)) {
                return AnalysisArgumentFragment.newInstance(id, exerciseName);
            }

            if (PickArgumentFragment.isPickArgumentQuestion(question)) {
                return PickArgumentFragment.newInstance(id, exerciseName);
            }

            if (StemChoiceFragment.isStemChoiceQuestion(question)) {
                return StemChoiceFragment.newInstance(id, exerciseName);
            }

            if (YanyuQuestionFragment.isYanyuQuestion(question)) {
                return YanyuQuestionFragment.newInstance(id, exerciseName);
            }

            if (MaterialChoiceFillingFragment.isMaterialChoiceType(question)) {
                return MaterialChoiceFillingFragment.newInstance(id, exerciseName);
            }

            if (BaseStepFillingFragment.isStepFillingType(question)) {
                return BaseStepFillingFragment.newInstance(id, exerciseName);
            }

            // This check and the choice check test question.type alone rather than the whole
            // question.
            if (SymmetryLineUtils.isSymmetryType(question.type)) {
                return GraphicsReasoningQuestionFragment.newInstance(id, exerciseName);
            }

            if (QuestionTypes2.isChoiceType(question.type)) {
                return BaseChoiceFragment.newInstance(id, exerciseName);
            }

            if (BaseBlankFillingFragment.isBlankFillingQuestion(question)) {
                return BaseBlankFillingFragment.newInstance(id, exerciseName);
            }

            if (BaseWritingFragment.isWritingType(question)) {
                return BaseWritingFragment.newInstance(id, exerciseName);
            }
            // Fallback for any question that no predicate above accepts.
            return BaseUnSupportFragment.newInstance(id, exerciseName);
        }
    }

    /**
     * Protected so subclasses can supply a different answer-card page.
     */
    protected AnswerCardFragment createAnswerCardFragment() {
        return AnswerCardFragment.newInstance(true);
    }


    @Override
    public int getCount() {
        // The + 1 is the answer-card page that getItem puts at the end.
        return controller.getAnswerSheet().getItemCount() + 1;
    }

    /**
     * Called when the exercise view is released. The pages are fragments the FragmentManager
     * owns, so the adapter holds nothing of its own to free.
     */
    public void release() {
    }

}
