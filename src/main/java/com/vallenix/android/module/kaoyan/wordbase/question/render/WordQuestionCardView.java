/*
 * Renders one word question as a stem above a list of choices and forwards taps to a CardListener.
 * showQuestion rebuilds the stem area on each call, using a sentence view when the question has a
 * stem and a word-with-audio view otherwise, and then rebuilds the option panel. The answered flag
 * is cleared by showQuestion and set by showAnswer, and it blocks option callbacks once an answer
 * is shown, even though the panel still records taps. Callers set the listener, show a question,
 * then call showAnswer with the right index.
 */
package com.vallenix.android.module.kaoyan.wordbase.question.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.android.common.ui.container.FbFrameLayout;
import com.vallenix.android.module.kaoyan.wordbase.R;
import com.vallenix.android.module.kaoyan.wordbase.data.WordQuestion;
import com.vallenix.android.module.kaoyan.wordbase.question.render.option.OptionPanel;

import unnamed.CollectionUtils2;
import unnamed.OptionUtils;
import unnamed.TextFormatter;

/**
 * 单词题
 */
public class WordQuestionCardView extends FbFrameLayout {
    private LinearLayout contentLayout;
    private LinearLayout optionsLayout;

    private OptionPanel optionPanel;
    private CardListener listener;
    private boolean answered;

    public WordQuestionCardView(@NonNull Context context) {
        super(context);
    }

    public WordQuestionCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WordQuestionCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.kaoyan_wordbase_question_card_view, this);
        contentLayout = findViewById(R.id.question_content_layout);
        optionsLayout = findViewById(R.id.question_options_layout);
    }

    public void showQuestion(WordQuestion data) {
        this.answered = false;
        // Clearing the old children first keeps exactly one stem view, so showing a new question
        // does not stack stems.
        contentLayout.removeAllViews();
        if (data.getQuestionStem() != null) {
            WordQuestionStemSentenceView stemWordView = new WordQuestionStemSentenceView(getContext());
            contentLayout.addView(stemWordView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // When the source check reports empty, the label is an empty string; otherwise it is
            // the source with the "来源：" prefix.
            String source = CollectionUtils2.isEmpty(data.getSource()) ? "" : "来源：" + data.getSource();
            stemWordView.setContent(TextFormatter.normalizeSpaces(data.getQuestionStem()),
                    data.getHighlightRanges(), source);
        } else {
            WordQuestionStemWordView stemWordView = new WordQuestionStemWordView(getContext());
            contentLayout.addView(stemWordView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The word view posts a click on its audio button right after setup, so this callback
            // fires once automatically for each word question shown and again on every tap.
            stemWordView.setContent(data.getWord(), audioBtn -> onAudioClick(data, audioBtn));
        }
        showOptions(data);
    }

    private void onAudioClick(WordQuestion data, ImageView audioBtn) {
        if (listener != null && audioBtn != null) {
            listener.onAudioClick(audioBtn, data);
        }
    }

    public void showAnswer(int userAnswer, int answer) {
        answered = true;
        if (optionPanel != null) {
            // The panel marks the right option together with its own last tapped index.
            optionPanel.showAnswer(answer);
        }
    }

    private void showOptions(WordQuestion data) {
        optionsLayout.removeAllViews();
        // A fresh panel for each question starts with no selection, and removeAllViews drops the
        // previous panel along with its listener.
        optionPanel = new OptionPanel.WordOptionPanel(getContext());
        optionsLayout.addView(optionPanel);

        optionPanel.setData(OptionUtils.toOptionValues(data.getQuestionOptions()));
        optionPanel.setOnChoiceListener((view, selectedIndex) -> onOptionClick(data, view, selectedIndex));
    }

    private void onOptionClick(WordQuestion data, View view, int selectedIndex) {
        if (listener != null && !answered) {
            // selectedIndex is the position in the same options list that built the panel's
            // values, so it indexes getQuestionOptions directly.
            listener.onOptionClick(view, selectedIndex, data.getQuestionOptions().get(selectedIndex));
        }
    }

    public void setListener(CardListener listener) {
        this.listener = listener;
    }

    public interface CardListener {
        /**
         * 答题
         */
        void onOptionClick(View option, int selectedIndex, WordQuestion.Option questionOption);

        /**
         * 播放音频
         */
        void onAudioClick(ImageView voiceView, WordQuestion data);
    }

    /**
     * A listener for the options only; audio taps do nothing.
     */
    public interface OptionListener extends CardListener {
        /**
         * With this default, onOptionClick is the only abstract method left, so an OptionListener
         * can be written as a lambda.
         */
        @Override
        default void onAudioClick(ImageView voiceView, WordQuestion data) {
        }
    }
}
