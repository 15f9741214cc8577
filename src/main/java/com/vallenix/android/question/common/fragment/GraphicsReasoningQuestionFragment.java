/*
 * Renders graphics reasoning questions into a single LinearLayout that createContentView creates
 * and getContentLayout returns. fillContent first adds the question's quote, then chooses a
 * renderer by question type. Each renderer adds its custom view, looks up the SVG accessory it
 * needs and restores any saved answer into the view. It also registers a callback that saves every
 * change through questionController under question.id. The translation renderer also lets its view
 * move the exercise forward through the parent ExerciseHost.
 */
package com.vallenix.android.question.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.accessory.SingleSVGAccessory;
import com.vallenix.android.business.question.data.accessory.TranslationReasoningSVGAccessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.BlankFillingAnswer;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.business.question.data.answer.SymmetryLineAnswer;
import com.vallenix.android.question.common.view.graphics.OddLinesQuestionView;
import com.vallenix.android.question.common.view.graphics.SymmetryLineQuestionView;
import com.vallenix.android.question.common.view.graphics.TranslationReasoningQuestionView;

import unnamed.AccessoryUtils;
import unnamed.ExerciseHost;
import unnamed.ViewUtils;
import unnamed.QuestionQuoteBuilder;

/**
 * 图形推理 questions: translation reasoning (type 74), symmetry line (type 75) and odd lines (type 76).
 */
public class GraphicsReasoningQuestionFragment extends BaseQuestionFragment {

    /**
     * Created fresh in createContentView and returned by getContentLayout; null until the content
     * view exists.
     */
    private LinearLayout layout;

    /**
     * Builds the fragment with the shared argument bundle from createArguments, which carries the
     * question id and course.
     */
    public static GraphicsReasoningQuestionFragment newInstance(long questionId, String tiCourse) {
        GraphicsReasoningQuestionFragment fragment = new GraphicsReasoningQuestionFragment();
        fragment.setArguments(createArguments(questionId, tiCourse));
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        layout = new LinearLayout(viewGroup.getContext());
        return layout;
    }

    @Override
    protected LinearLayout getContentLayout() {
        return layout;
    }

    @Override
    protected void fillContent(LinearLayout layout, Question question, Answer answer) {
        // The quote is added before the type-specific view, so it sits above it in the layout. A
        // type other than 74, 75 or 76 gets only the quote.
        QuestionQuoteBuilder.show(this, layout, question, questionController);

        switch (question.type) {
            case 74:
                // The cast requires a BlankFillingAnswer or null for type 74; an answer of any
                // other class throws ClassCastException here.
                renderTranslationReasoning(layout, question, (BlankFillingAnswer) answer);
                break;
            case 75:
                renderSymmetryLine(layout, question, answer);
                break;
            case 76:
                renderOddLines(layout, question, answer);
                break;
        }
    }

    private void renderTranslationReasoning(LinearLayout layout, Question question, BlankFillingAnswer answer) {
        TranslationReasoningQuestionView translationReasoningQuestionView = new TranslationReasoningQuestionView(layout.getContext());
        // The view is added before the accessory check. When there is no accessory of type 108,
        // the empty view stays in the layout and no callbacks are set.
        ViewUtils.addViewMatchWidth(layout, translationReasoningQuestionView);
        final TranslationReasoningSVGAccessory accessory = (TranslationReasoningSVGAccessory) AccessoryUtils.findAccessoryByType(question.getAccessories(), 108);
        if (accessory == null) {
            return;
        }
        // When the view signals it is finished, goToNextQuestion asks the host to move past this
        // question.
        translationReasoningQuestionView.setNextQuestionCallback(() -> goToNextQuestion(question));
        translationReasoningQuestionView.bindAccessory(accessory, answer);
        translationReasoningQuestionView.setOnAnswerChangeCallback((answer1) -> saveTranslationAnswer(question, answer1));
    }

    private void goToNextQuestion(Question question) {
        // Without a parent ExerciseHost the request is dropped. Otherwise the count is set to one
        // past this question's index, so a question at index 2 sets it to 3.
        ExerciseHost exerciseHost = findParentCallback();
        if (exerciseHost != null) {
            int currentQIdx = questionController.getQuestionIndex(question.id);
            exerciseHost.setCount(currentQIdx + 1);
        }
    }

    private void saveTranslationAnswer(Question question, Answer answer) {
        // Saves under question.id rather than the fragment's questionId field; the other two save
        // methods do the same.
        questionController.saveAnswer(question.id, answer);
    }

    private void renderSymmetryLine(LinearLayout layout, Question question, Answer answer) {
        SymmetryLineQuestionView symmetryLineQuestionView = new SymmetryLineQuestionView(layout.getContext());
        ViewUtils.addViewMatchWidth(layout, symmetryLineQuestionView);
        // Looks up the accessory of type 109 and casts it to SingleSVGAccessory; the odd lines
        // renderer uses the same type and cast.
        final SingleSVGAccessory accessory = (SingleSVGAccessory) AccessoryUtils.findAccessoryByType(question.getAccessories(), 109);
        if (accessory == null) {
            return;
        }
        // A null or differently typed saved answer is passed on as null, so the view starts with
        // no answer instead of failing a cast.
        SymmetryLineAnswer symmetryLineAnswer = null;
        if (answer instanceof SymmetryLineAnswer) {
            symmetryLineAnswer = (SymmetryLineAnswer) answer;
        }
        symmetryLineQuestionView.setAnswer(accessory.getSvg(), symmetryLineAnswer);
        symmetryLineQuestionView.setOnAnswerChangeCallback(answer1 -> saveSymmetryAnswer(question, answer1));
    }

    private void saveSymmetryAnswer(Question question, Answer answer) {
        questionController.saveAnswer(question.id, answer);
    }

    private void renderOddLines(LinearLayout layout, Question question, Answer answer) {
        OddLinesQuestionView oddLinesQuestionView = new OddLinesQuestionView(layout.getContext());
        ViewUtils.addViewMatchWidth(layout, oddLinesQuestionView);
        final SingleSVGAccessory accessory = (SingleSVGAccessory) AccessoryUtils.findAccessoryByType(question.getAccessories(), 109);
        if (accessory == null) {
            return;
        }

        ChoiceAnswer choiceAnswer = null;
        if (answer instanceof ChoiceAnswer) {
            choiceAnswer = (ChoiceAnswer) answer;
        }
        // Follows the symmetry renderer: only a ChoiceAnswer is restored, and the third argument
        // is always null here.
        oddLinesQuestionView.setAnswers(accessory.getSvg(), choiceAnswer, null);
        oddLinesQuestionView.setOnAnswerChangeCallback(answer1 -> saveOddLinesAnswer(question, answer1));
    }

    private void saveOddLinesAnswer(Question question, Answer answer) {
        questionController.saveAnswer(question.id, answer);
    }

    @Override
    protected void setContentVisible(boolean visible) {

    }
}
