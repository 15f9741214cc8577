/*
 * Renders a question whose type code is 77 as a description panel whose fill-in blanks can be
 * tapped on and off, plus an optional quote view. fillContent hands the question to
 * QuestionQuoteBuilder, whose panel callback lays out the panel and binds the nested BlankSelector
 * to the panel's UbbView. The selector keeps the set of selected blank ids, seeds it from an
 * existing EnumAnswer and restyles each blank to match. Every toggle builds a fresh EnumAnswer
 * holding all selected ids and passes it to questionController.answerQuestion.
 */
package com.vallenix.android.question.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.EnumAnswer;
import com.vallenix.android.question.common.view.QuestionDescPanel;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ubb.render.inputrenders.BlankStyle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.FillBlankElement;
import unnamed.QuestionQuoteBuilder;
import unnamed.UbbElement;
import unnamed.ElementView;
import unnamed.ValueConsumer;
import unnamed.ViewUtils;

public class StemChoiceFragment extends BaseQuestionFragment {

    /**
     * Matches only on the numeric type code, so any other type falls through to whatever fragment
     * the caller picks next.
     */
    public static boolean isStemChoiceQuestion(Question question) {
        return question.getType() == 77;
    }

    public static StemChoiceFragment newInstance(long questionId, String key) {
        StemChoiceFragment fragment = new StemChoiceFragment();
        fragment.setArguments(createArguments(questionId, key));
        return fragment;
    }

    private LinearLayout contentLayout;

    /**
     * One selector lives for the fragment's lifetime; bind clears its set first, so refilling the
     * content never carries selections over from an earlier bind.
     */
    private final BlankSelector blankSelector = new BlankSelector();

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentLayout = new LinearLayout(container.getContext());
        return contentLayout;
    }

    @Override
    protected LinearLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    protected void setContentVisible(boolean visible) {

    }

    @Override
    protected void fillContent(LinearLayout contentLayout, Question data, Answer answer) {
        // The description panel is laid out through the attachDescPanel callback, and the quote
        // view is added through addPanelView, which skips a null view.
        new QuestionQuoteBuilder(data, questionController).attachDescPanel(contentLayout, this, panel -> {
            renderStemPanel(contentLayout, answer, data, panel);
        }).addQuoteView(contentLayout, view -> addPanelView(contentLayout, view));
    }

    private void renderStemPanel(LinearLayout contentLayout, Answer answer, Question data, QuestionDescPanel panel) {
        int gap = DensityUtils2.dp(10);
        ViewUtils.addViewMatchWidth(contentLayout, panel);
        ViewUtils.setMargins(panel, DensityUtils2.dp(20), DensityUtils2.dp(15), DensityUtils2.dp(20), 0);
        // Only an EnumAnswer can restore selections; null or any other answer type binds with
        // nothing selected, and each later toggle is saved against this question's id.
        blankSelector.bind(panel.getUbbView(), ((answer instanceof EnumAnswer) ? (EnumAnswer) answer : null), ans -> saveAnswer(data, ans));
    }

    private void saveAnswer(Question question, Answer answer) {
        questionController.answerQuestion(question.id, answer);
    }

    /**
     * Gives the quote view the same 20dp side margins as the panel but a 10dp top margin instead
     * of 15dp.
     */
    private static void addPanelView(LinearLayout linearLayout, UbbView ubbView) {
        if (ubbView == null) {
            return;
        }
        int gap = DensityUtils2.dp(10);
        ViewUtils.addViewMatchWidth(linearLayout, ubbView);
        ViewUtils.setMargins(ubbView, DensityUtils2.dp(20), gap, DensityUtils2.dp(20), 0);
    }

    static class BlankSelector {

        // 已经选中的空ID
        private final Set<String> selectedBlanks = new HashSet<>();

        private BlankSelector() {
        }

        /**
         * Order matters: the set is reset and seeded before blanks are styled, so FOCUS reflects
         * the stored answer and every other blank is set to IDLE.
         */
        public void bind(UbbView ubbView, EnumAnswer answer, final ValueConsumer<Answer> onBlankChanged) {
            selectedBlanks.clear();
            if (answer != null && CollectionUtils2.isNotEmpty(answer.getBlanks())) {
                selectedBlanks.addAll(Arrays.asList(answer.getBlanks()));
            }

            // Only FillBlankElement results are restyled; other parsed elements are left alone.
            List<UbbElement> elements = ubbView.parse("fblank");
            for (UbbElement element : elements) {
                if (element instanceof FillBlankElement) {
                    String blankIndex = ((FillBlankElement) element).getBlankAttributes().getId();
                    ((FillBlankElement) element).setBlankStyle(selectedBlanks.contains(blankIndex) ? BlankStyle.FOCUS : BlankStyle.IDLE);
                }
            }
            // Replaces any earlier click listener, so only the most recent bind's callback
            // receives changes.
            ubbView.setElementClickListener((view, x, y) -> onBlankClick(onBlankChanged, ubbView, view, x, y));
        }

        /**
         * Returns whether a blank was toggled, which is what the listener receives; a click
         * outside any blank saves nothing and triggers no redraw.
         */
        private boolean onBlankClick(ValueConsumer<Answer> onBlankChanged, UbbView ubbView, ElementView view, int x, int y) {
            boolean toggle = toggleBlank(selectedBlanks, view.getElement());
            if (toggle) {
                if (onBlankChanged != null) {
                    // The array follows HashSet order, not tap order. Example: select "a", then
                    // "b", then tap "a" again and the answer holds only "b"; deselecting the last
                    // blank saves an answer with an empty array.
                    String[] blanks = new String[selectedBlanks.size()];
                    selectedBlanks.toArray(blanks);
                    EnumAnswer ans = new EnumAnswer();
                    ans.setBlanks(blanks);
                    onBlankChanged.accept(ans);
                }
                // The redraw runs even when no callback is set, so the new FOCUS/IDLE style always
                // shows.
                ubbView.postInvalidate();
            }
            return toggle;
        }

        /**
         * Walks up the parent chain so a tap on a child element inside a blank toggles the
         * enclosing blank; with no FillBlankElement ancestor it returns false and leaves the set
         * unchanged.
         */
        private boolean toggleBlank(Set<String> selectedBlanks, UbbElement ubbElement) {
            while (ubbElement != null && !(ubbElement instanceof FillBlankElement)) {
                ubbElement = ubbElement.getParent();
            }
            if (!(ubbElement instanceof FillBlankElement)) {
                return false;
            }
            FillBlankElement element = (FillBlankElement) ubbElement;
            String blankIndex = element.getBlankAttributes().getId();
            if (selectedBlanks.contains(blankIndex)) {
                selectedBlanks.remove(blankIndex);
                element.setBlankStyle(BlankStyle.IDLE);
            } else {
                selectedBlanks.add(blankIndex);
                element.setBlankStyle(BlankStyle.FOCUS);
            }
            return true;
        }
    }

}
