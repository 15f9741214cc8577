/*
 * Shows a two-word choice in which the user picks one word and a balance scale tilts toward it.
 * bindAccessory takes the first two options and turns the user and official ChoiceAnswer indexes
 * into option text. bindWords then sets the labels and either wires click handlers (no official
 * answer yet) or shows the result as correct or incorrect. Each bind or click goes through
 * updateWords, which styles both labels and calls animateScale; leftWeight and rightWeight carry
 * the last tilt between calls so the next animation starts where the previous one ended.
 */
package com.vallenix.android.question.common.view.yanyu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.business.question.data.accessory.OptionAccessory;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.common.ui.container.FbFrameLayout;
import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.view.graphics.AnswerState;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ColorResolver;
import unnamed.CollectionUtils2;
import unnamed.ValueConsumer;
import unnamed.ViewBinder;

/**
 * 词语轻重题：两个词二选一，天平随选择倾斜
 */
public class WordWeightQuestionView extends FbFrameLayout {

    /**
     * Last weights passed to animateScale; both start at 0, so the first animation begins from a
     * level scale.
     */
    private int leftWeight;
    private int rightWeight;
    /**
     * Receives the word text, not its index, each time the user taps a word.
     */
    private ValueConsumer<String> answerCallback;

    public WordWeightQuestionView(Context context) {
        super(context);
    }

    public WordWeightQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WordWeightQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attributeSet) {
        super.init(context, inflater, attributeSet);
        inflater.inflate(R.layout.question_word_weight_question, this);
    }

    public void setOnAnswerChangedCallback(ValueConsumer<String> callback) {
        answerCallback = callback;
    }

    public void bindAccessory(OptionAccessory accessory, ChoiceAnswer userAnswer, ChoiceAnswer officialAnswer) {
        // At least two options are required; anything past index 1 is never shown.
        if (accessory == null || CollectionUtils2.isEmpty(accessory.getOptions()) || accessory.getOptions().length < 2) {
            return;
        }

        String[] options = accessory.getOptions();
        String leftWord = options[0];
        String rightWord = options[1];
        String userAnswerText = getChoiceText(accessory, userAnswer);
        String officialAnswerText = getChoiceText(accessory, officialAnswer);
        bindWords(leftWord, rightWord, userAnswerText, officialAnswerText);
    }

    public static String getChoiceText(OptionAccessory accessory, ChoiceAnswer choiceAnswer) {
        String text = null;
        if (accessory == null || CollectionUtils2.isEmpty(accessory.getOptions()) || choiceAnswer == null) {
            return text;
        }

        String[] options = accessory.getOptions();
        String choice = choiceAnswer.getChoice();
        // The choice is a decimal index into the options: "1" with options {"A","B"} gives "B",
        // while "", "x" or "5" give -1 and the method returns null.
        int optionIndex = !TextUtils.isEmpty(choice) && TextUtils.isDigitsOnly(choice) ? Integer.parseInt(choice) : -1;
        if (optionIndex >= 0 && optionIndex < options.length) {
            text = options[optionIndex];
        }
        return text;
    }

    public void bindWords(String leftWord, String rightWord, String userAnswerText, String officialAnswerText) {
        ViewBinder viewBinder = new ViewBinder(this);
        viewBinder.setText(R.id.left_word, leftWord)
                .setText(R.id.right_word, rightWord);
        // With no official answer the question is still open, so the labels get click listeners;
        // otherwise only the result is shown and no listeners are set here.
        if (TextUtils.isEmpty(officialAnswerText)) {
            updateWords(leftWord, rightWord, userAnswerText, viewBinder, AnswerState.selected);
            viewBinder.setOnClickListener(R.id.left_word, v -> onLeftWordClick(leftWord, rightWord, viewBinder, v))
                    .setOnClickListener(R.id.right_word, v -> onRightWordClick(leftWord, rightWord, viewBinder, v));
        } else {
            // Only the user's word gets the correct or incorrect style; the official word stays
            // unselected unless the two texts match.
            AnswerState answerStatus = TextUtils.equals(userAnswerText, officialAnswerText) ? AnswerState.correct : AnswerState.incorrect;
            updateWords(leftWord, rightWord, userAnswerText, viewBinder, answerStatus);
        }
    }

    /**
     * Restyles and tilts first, then reports the word to the callback, then records the tap for
     * analytics.
     */
    private void onLeftWordClick(String leftWord, String rightWord, ViewBinder viewBinder, View view) {
        updateWords(leftWord, rightWord, leftWord, viewBinder, AnswerState.selected);
        if (answerCallback != null) {
            answerCallback.accept(leftWord);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onRightWordClick(String leftWord, String rightWord, ViewBinder viewBinder, View view) {
        updateWords(leftWord, rightWord, rightWord, viewBinder, AnswerState.selected);
        if (answerCallback != null) {
            answerCallback.accept(rightWord);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * lighterWord is the chosen word; if it is null or matches neither label, both labels go
     * unselected and animateScale(1, 1) levels the scale. If both labels hold the same text, the
     * left branch wins.
     */
    public void updateWords(String leftWord, String rightWord, String lighterWord, ViewBinder viewBinder, AnswerState answerState) {
        TextView leftWordView = (TextView) viewBinder.getView(R.id.left_word);
        applyWordStyle(leftWordView, TextUtils.equals(leftWord, lighterWord) ? answerState : AnswerState.unselected);
        TextView rightWordView = (TextView) viewBinder.getView(R.id.right_word);
        applyWordStyle(rightWordView, TextUtils.equals(rightWord, lighterWord) ? answerState : AnswerState.unselected);

        if (TextUtils.equals(lighterWord, leftWord)) {
            animateScale(-1, 1);
        } else if (TextUtils.equals(lighterWord, rightWord)) {
            animateScale(1, -1);
        } else {
            animateScale(1, 1);
        }
    }

    /**
     * Only incorrect, correct and selected are bold; unselected and any other state fall to the
     * black, normal-weight default.
     */
    private void applyWordStyle(TextView wordView, AnswerState answerState) {
        switch (answerState) {
            case incorrect:
                wordView.setTextColor(ColorResolver.getColor(R.color.option_solution_bg_incorrect));
                wordView.setTypeface(Typeface.DEFAULT_BOLD);
                break;
            case correct:
                wordView.setTextColor(ColorResolver.getColor(R.color.option_solution_bg_correct));
                wordView.setTypeface(Typeface.DEFAULT_BOLD);
                break;
            case selected:
                wordView.setTextColor(ColorResolver.getColor(R.color.fb_blue));
                wordView.setTypeface(Typeface.DEFAULT_BOLD);
                break;
            default:
                wordView.setTextColor(ColorResolver.getColor(R.color.fb_black));
                wordView.setTypeface(Typeface.DEFAULT);
                break;
        }
    }

    private void animateScale(int lightWeight, int heavyWeight) {
        View panGroupView = findViewById(R.id.scale_pan_group);
        View pointerView = findViewById(R.id.scale_pointer);

        // 1.current angel
        float beginAngel = 0;
        // The start angle is rebuilt from the stored weights with the same mapping as the target,
        // so it equals the previous call's target: after a left pick (-1, 1) it starts at 10,
        // after (1, 1) at 0. The view's current rotation is not read.
        if (leftWeight > rightWeight) {
            beginAngel = -10f;
        } else if (leftWeight < rightWeight) {
            beginAngel = 10;
        }
        // 2.target angel
        float targetAngel;
        // For example, choosing the left word calls (-1, 1). Then lightWeight < heavyWeight, so
        // the target is 10 degrees.
        if (lightWeight > heavyWeight) {
            targetAngel = -10f;
        } else if (lightWeight < heavyWeight) {
            targetAngel = 10;
        } else {
            targetAngel = 0;
        }
        // 3.store target weight
        leftWeight = lightWeight;
        rightWeight = heavyWeight;
        // 4.start animation
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(beginAngel, targetAngel);
        // The pans and the pointer rotate by the same angle on every frame.
        valueAnimator.addUpdateListener(valueAnimator1 -> {
            panGroupView.setRotation((float) valueAnimator1.getAnimatedValue());
            pointerView.setRotation((float) valueAnimator1.getAnimatedValue());
        });
        valueAnimator.setDuration(300).start();
    }
}
