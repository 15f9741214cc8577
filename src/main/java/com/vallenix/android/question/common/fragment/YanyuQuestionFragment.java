/*
 * Renders the two question types with codes 78 and 79, after first showing the shared quote
 * through QuestionQuoteBuilder. Code 78 gets a word-classify view fed with the text options of the
 * accessory of type 101; each change is saved as a BlankFillingAnswer, and finishing sets the
 * host's count from the question's index in the sheet. Code 79 gets a word-weight view over the
 * same accessory, which needs at least two options. Its selected text is mapped back to an option
 * index, saved as a ChoiceAnswer, and the host is then asked to adjust its count.
 */
package com.vallenix.android.question.common.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.accessory.OptionAccessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.BlankFillingAnswer;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.question.common.view.yanyu.WordClassifyQuestionView;
import com.vallenix.android.question.common.view.yanyu.WordWeightQuestionView;

import java.util.Arrays;

import unnamed.AccessoryUtils;
import unnamed.ExerciseHost;
import unnamed.QuestionQuoteBuilder;
import unnamed.ViewUtils;
import unnamed.CollectionUtils2;

public class YanyuQuestionFragment extends BaseQuestionFragment {

    private LinearLayout contentLayout;

    public static boolean isYanyuQuestion(Question question) {
        return question.getType() == 78
                || question.getType() == 79;
    }

    public static YanyuQuestionFragment newInstance(long questionId, String key) {
        YanyuQuestionFragment fragment = new YanyuQuestionFragment();
        fragment.setArguments(createArguments(questionId, key));
        return fragment;
    }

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
        // The quote is shown for every question; a type other than 78 or 79 ends up with only the
        // quote.
        QuestionQuoteBuilder.show(this, contentLayout, data, questionController);
        int questionType = data.type;
        if (questionType == 78) {
            renderWordClassify(contentLayout, data, answer);
        } else if (questionType == 79) {
            renderWordWeight(contentLayout, data, answer);
        }
    }

    private void renderWordClassify(LinearLayout contentLayout, Question data, Answer answer) {
        WordClassifyQuestionView wordClassifyQuestionView = new WordClassifyQuestionView(contentLayout.getContext());
        // The view is added before the accessory check, so with no options it stays in the layout
        // but is never given data.
        ViewUtils.addViewMatchWidth(contentLayout, wordClassifyQuestionView);

        OptionAccessory accessory = (OptionAccessory) AccessoryUtils.findAccessoryByType(data.getAccessories(), 101);
        if (accessory == null || CollectionUtils2.isEmpty(accessory.getOptions())) {
            return;
        }
        // The cast expects the answer to be null or a BlankFillingAnswer; any other type throws
        // ClassCastException here.
        wordClassifyQuestionView.setData(Arrays.asList(accessory.getOptions()), (BlankFillingAnswer) answer, null);
        wordClassifyQuestionView.setOnAnswerChangeCallback(ans -> saveBlankAnswer(data, ans));
        wordClassifyQuestionView.setOnAnswerFinishCallback(isLast -> onWordClassifyFinish(data, isLast));
    }

    private void saveBlankAnswer(Question question, BlankFillingAnswer answer) {
        questionController.answerQuestion(question.id, answer);
    }

    /**
     * The isLast flag is not consulted; the count comes from the sheet index instead.
     */
    private void onWordClassifyFinish(Question question, Boolean isLastQuestion) {
        ExerciseHost exerciseCallback = findParentCallback();
        if (exerciseCallback == null) {
            return;
        }
        // Converts the zero-based sheet index to a count, so a question at index 3 sets the count
        // to 4. Without a parent host nothing happens.
        exerciseCallback.setCount(questionController.getIndexInSheet(question.id) + 1);
    }

    private void renderWordWeight(LinearLayout contentLayout, Question data, Answer answer) {
        WordWeightQuestionView wordWeightQuestionView = new WordWeightQuestionView(contentLayout.getContext());
        ViewUtils.addViewMatchWidth(contentLayout, wordWeightQuestionView);

        OptionAccessory accessory = (OptionAccessory) AccessoryUtils.findAccessoryByType(data.getAccessories(), 101);
        // Fewer than two options means no data and no callback, just as with a missing accessory.
        if (accessory == null || CollectionUtils2.isEmpty(accessory.getOptions()) || accessory.getOptions().length < 2) {
            return;
        }
        // Any answer that is not a ChoiceAnswer is treated as no previous choice.
        wordWeightQuestionView.bindAccessory(accessory, (answer instanceof ChoiceAnswer) ? (ChoiceAnswer) answer : null, null);
        wordWeightQuestionView.setOnAnswerChangedCallback(selected -> saveWeightChoice(accessory, data, selected));
    }

    /**
     * Example: options ["x", "y"] with "y" selected saves choice "1". There is no break, so with
     * duplicate texts the last matching index wins, and text that matches no option is saved with
     * the choice left unset.
     */
    private void saveWeightChoice(OptionAccessory accessory, Question question, String selected) {
        ChoiceAnswer answer = new ChoiceAnswer();
        for (int i = 0; i < accessory.getOptions().length; i++) {
            if (TextUtils.equals(selected, accessory.getOptions()[i])) {
                answer.setChoice(String.valueOf(i));
            }
        }
        questionController.answerQuestion(question.id, answer);

        // The count is adjusted only after the answer has been saved, and only when a parent host
        // exists.
        ExerciseHost exerciseCallback = findParentCallback();
        if (exerciseCallback == null) {
            return;
        }
        exerciseCallback.adjustCount(true, 800L);
    }
}
