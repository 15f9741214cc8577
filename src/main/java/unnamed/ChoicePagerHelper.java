/*
 * Builds the paged choice-question UI for one question suite and handles what happens when an
 * option is picked. setupOptionPager installs an OptionPagerAdapter that creates one
 * EnglishQuestionView per question, and every page reports option changes to a shared listener.
 * That listener calls onOptionSelected, which saves the choice through saveChoice and then
 * forwards it to the caller's callback. For single-answer and judge questions with a non-empty
 * selection, saveChoice also posts a delayed call to scrollToQuestion. scrollToQuestion hands the
 * position after the answered question to whichever parent fragment or activity implements
 * ExerciseHost.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.module.kaoyan.english.exercise.base.BaseQuestionSuiteFragment;
import com.vallenix.android.module.kaoyan.english.exercise.base.data.EnglishQuestion;
import com.vallenix.android.module.kaoyan.english.exercise.base.data.QuestionSuite;
import com.vallenix.android.module.kaoyan.english.exercise.question.EnglishQuestionView;
import com.vallenix.android.question.common.view.OptionPanel;

import java.util.List;

public class ChoicePagerHelper {
    public static void setupOptionPager(BaseQuestionSuiteFragment fragment, SuiteProvider answerSheet,
                                        QuestionSuite suite, ViewPager vp,
                                        ValueConsumer<int[]> onChoiceSelected,
                                        ValueSupplier<Boolean> editableSupplier) {
        // The lambda captures fragment, answerSheet, suite and vp, so every page's selection goes
        // through the same save path. editableSupplier and onChoiceSelected may both be null.
        vp.setAdapter(new OptionPagerAdapter(suite.getQuestions(), answerSheet,
                choices -> ChoicePagerHelper.onOptionSelected(fragment, answerSheet, suite, vp, onChoiceSelected,
                        choices), editableSupplier));
    }

    private static void onOptionSelected(BaseQuestionSuiteFragment fragment, SuiteProvider answerSheet,
                                         QuestionSuite suite, ViewPager vp, ValueConsumer<int[]> onChoiceSelected,
                                         int[] choices) {
        // The question is chosen by the pager's current item, not by the page that raised the
        // event. This relies on only the visible page delivering selections. Pager positions match
        // the list indexes because the adapter is built from the same suite.getQuestions() list.
        EnglishQuestion question = suite.getQuestions().get(vp.getCurrentItem());
        // The answer is stored before the caller's callback runs, so the callback already sees the
        // saved answer on the sheet.
        saveChoice(fragment, answerSheet, question, choices);

        if (onChoiceSelected != null) {
            onChoiceSelected.accept(choices);
        }
    }

    private static void saveChoice(BaseQuestionSuiteFragment fragment, SuiteProvider answerSheet,
                                   EnglishQuestion question, int[] choices) {
        // An empty choices array is still saved. In that case the stored answer is built from
        // whatever formatIndexes returns for no indexes.
        ChoiceAnswer answer = new ChoiceAnswer(ChoiceAnswerUtils.formatIndexes(choices));
        answerSheet.answerQuestion(question.id, answer);

        // Other question types do not advance, and neither does a cleared selection. The user
        // stays on the current question.
        if (!CollectionUtils2.isEmpty(choices)
                && (QuestionTypes.isSingleAnswerType(question.type) || QuestionTypes.isJudgeType(question.type))) {
            // Advance to the next question after a short delay
            fragment.getView().postDelayed(() -> scrollToQuestion(fragment, answerSheet, question), 100);
        }
    }

    // 保存答案之后切换到下一题
    private static void scrollToQuestion(BaseQuestionSuiteFragment fragment, SuiteProvider answerSheet, EnglishQuestion question) {
        // This runs 100 ms after the save, so the activity may have finished or been destroyed in
        // the meantime. In that case nothing happens.
        if (fragment.getActivity() == null
                || fragment.getActivity().isFinishing()
                || fragment.getActivity().isDestroyed()) {
            return;
        }
        ExerciseHost host = null;
        // The parent fragment is checked before the activity. If neither implements ExerciseHost,
        // the answer stays saved but the page does not move.
        if (fragment.getParentFragment() instanceof ExerciseHost) {
            host = ((ExerciseHost) fragment.getParentFragment());
        } else if (fragment.getActivity() instanceof ExerciseHost) {
            host = ((ExerciseHost) fragment.getActivity());
        }
        if (host == null) {
            return;
        }
        // The index comes from the answer sheet, not from the pager. For example, a question at
        // sheet index 4 leads to setCount(5).
        int index = answerSheet.getQuestionIndex(question.id);
        host.setCount(index + 1);
    }

    /**
     * Creates pages on demand from a fixed question list. The shared listener is passed to every
     * page, so any page's selection reaches onOptionSelected.
     */
    static class OptionPagerAdapter extends BasePagerAdapter {
        private List<EnglishQuestion> questions;
        private SuiteProvider answerSheet;
        private OptionPanel.ChoiceChangedListener optionListener;
        private ValueSupplier<Boolean> editableSupplier;

        OptionPagerAdapter(List<EnglishQuestion> questions, SuiteProvider answerSheet,
                           OptionPanel.ChoiceChangedListener optionListener,
                           ValueSupplier<Boolean> editableSupplier) {
            this.questions = questions;
            this.answerSheet = answerSheet;
            this.optionListener = optionListener;
            this.editableSupplier = editableSupplier;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            EnglishQuestion question = questions.get(position);

            EnglishQuestionView view = new EnglishQuestionView(container.getContext());
            // Each page is rendered with the answer currently stored under the question's id. It
            // also receives a predicate that classifies each question through
            // ExerciseUtils.isFreeResponse.
            view.render(question, answerSheet.getUserAnswers().getAnswer(question.getId()),
                    answerSheet, optionListener, q -> ExerciseUtils.isFreeResponse(q));
            // The supplier is read only when a page is created. A later change in editability
            // reaches only pages that are built afterwards.
            if (editableSupplier != null) {
                view.setEditable(editableSupplier.get());
            }

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A null or empty list yields zero pages.
            return CollectionUtils2.isEmpty(questions) ? 0 : questions.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The show index is followed by the character 题, so show index 12 gives "12题".
            return String.format("%d题", questions.get(position).getShowIndex());
        }

        @Override
        public int getItemPosition(Object object) {
            // notifyDataSetChanged rebuilds every page and
            // reapplies the answer and editability.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so reference equality is
            // enough here.
            return view == object;
        }
    }
}
