/*
 * A card that shows a word, an audio button and one tappable row per answer option, and passes
 * audio taps and answers to an AnswerListener set from outside. setContent clears the answering
 * lock and rebuilds the rows. A tap on a row sets the lock so later taps are ignored, highlights
 * that row and gives the listener a consumer that unlocks and un-highlights it. showAnswer later
 * redraws every row with whether it was picked and whether it is right.
 */
package com.vallenix.android.module.kaoyan.word.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbFrameLayout;
import com.vallenix.android.module.kaoyan.word.R;
import com.vallenix.android.module.kaoyan.wordbase.data.WordQuestion;
import com.vallenix.android.module.kaoyan.wordbase.view.WordOptionItemView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ValueConsumer;

public class WordQuestionView extends FbFrameLayout {

    @BindView(R.id.word)
    TextView word;
    @BindView(R.id.word_audio)
    ImageView wordAudio;
    @BindView(R.id.option_layout)
    LinearLayout optionLayout;
    private AnswerListener answerListener;
    /**
     * True from an option tap until resetOption or the next setContent runs; while it is true,
     * further taps are only tracked.
     */
    private boolean answering;

    public WordQuestionView(Context context) {
        super(context);
    }

    public WordQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WordQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // The layout must be inflated into this view before binding, or the required child views
        // would not be found.
        inflater.inflate(R.layout.kaoyan_word_question_card_view, this);
        ButterKnife.bind(this);
    }

    public void setContent(WordQuestion question) {
        // Clearing the lock here lets a new question take taps even if the previous reset consumer
        // was never called.
        answering = false;
        word.setText(question.getWord());
        // The lambda captures this question, so each setContent call replaces the audio handler
        // with one for the new word.
        wordAudio.setOnClickListener(view -> onAudioClick(question, view));
        fillOptions(optionLayout, question);
    }

    private void onAudioClick(WordQuestion question, View view) {
        if (answerListener != null) {
            answerListener.playAudio(wordAudio, question);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void showAnswer(WordQuestion question, int position) {
        // Row i is matched to option i of the question, which holds because fillOptions builds the
        // rows from the same list in order. For example, with position 2 and the right option at
        // index 0, row 2 is marked as picked and row 0 as right.
        for (int i = 0; i < optionLayout.getChildCount(); i++) {
            WordQuestion.Option option = question.getQuestionOptions().get(i);
            WordOptionItemView itemView = (WordOptionItemView) optionLayout.getChildAt(i);
            itemView.setOptionWithResult("", option.getValue(),
                    i == position, option.getId() == question.getRightOptionId());
        }
    }

    private void fillOptions(LinearLayout layout, WordQuestion question) {
        // Drops the rows of the previous question before adding the new ones.
        layout.removeAllViews();
        for (int i = 0; i < question.getQuestionOptions().size(); i++) {
            String optionText = question.getQuestionOptions().get(i).getValue();
            WordOptionItemView itemView = new WordOptionItemView(getContext());
            itemView.setOption("", optionText, false);
            // Copies the loop index into a per-row local so that each click lambda captures its
            // own position.
            int position = i;
            itemView.setOnClickListener(view -> onOptionClick(itemView, optionText, position, question, view));
            layout.addView(itemView);
        }
    }

    private void onOptionClick(WordOptionItemView itemView, String optionText, int position,
                               WordQuestion question, View view) {
        // Ignore further clicks until the current answer has been handled
        if (answering) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        answering = true;
        // Shows the row in its pending state; resetOption switches it back with the same text.
        itemView.setOption("", optionText, true);
        // With no listener set, the lock stays on and every row ignores taps until the next
        // setContent.
        if (answerListener != null) {
            answerListener.onAnswer(view, position, question.getQuestionOptions().get(position),
                    result -> resetOption(itemView, optionText, result));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void resetOption(WordOptionItemView itemView, String optionText, Boolean result) {
        // Any call unlocks the card; the Boolean result is not read.
        answering = false;
        itemView.setOption("", optionText, false);
    }

    public void setAnswerListener(AnswerListener answerListener) {
        this.answerListener = answerListener;
    }

    /**
     * Callbacks from the card: playAudio receives the audio icon to animate, and onAnswer must
     * eventually call resetConsumer to unlock the options.
     */
    public interface AnswerListener {
        void playAudio(ImageView playView, WordQuestion question);

        void onAnswer(View clickView, int position, WordQuestion.Option option,
                      ValueConsumer<Boolean> resetConsumer);
    }
}
