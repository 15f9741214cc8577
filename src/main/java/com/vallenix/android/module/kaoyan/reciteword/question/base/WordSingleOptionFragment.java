/*
 * Single-choice question fragment: it binds the question card view and wires option taps to
 * submitAnswer with a SingleChoiceAnswer. When the server result arrives, it marks the picked and
 * right options on the card. Audio taps play the question's sound with an animation.
 */
package com.vallenix.android.module.kaoyan.reciteword.question.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.vallenix.android.module.kaoyan.reciteword.R;
import com.vallenix.android.module.kaoyan.wordbase.data.WordQuestion;
import com.vallenix.android.module.kaoyan.wordbase.question.render.WordQuestionCardView;

import unnamed.AudioAnimationHelper;
import unnamed.ValueConsumer;

/**
 * 选词答案fragment
 */
public abstract class WordSingleOptionFragment<T extends BaseWordQuestion> extends WordQuestionBaseFragment<T> {


    @BindView(R.id.word_question_view)
    protected WordQuestionCardView wordQuestionView;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return inflater.inflate(R.layout.kaoyan_reciteword_question_fragment, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void showQuestion(T question) {
        // The card shows question.getNextQuestion(); after a submit, the callback's new result
        // supplies the right option id that is compared with the pick.
        wordQuestionView.setListener(new WordQuestionCardView.CardListener() {
            @Override
            public void onOptionClick(final View cardView, final int optionId, WordQuestion.Option v) {
                submitAnswer(cardView, new SingleChoiceAnswer(optionId), new ValueConsumer<T>() {
                    @Override
                    public void accept(T question) {
                        // The picked id comes from the click and the right id comes from the
                        // server result; for example, the card gets showAnswer(2, 0).
                        showAnswer(optionId, question);
                    }
                });
            }

            private void showAnswer(int pickOptionId, BaseWordQuestion question) {
                wordQuestionView.showAnswer(pickOptionId, question.getRightOptionId());
            }


            @Override
            public void onAudioClick(ImageView amImageView, WordQuestion v) {
                AudioAnimationHelper.playAudioAnimation(amImageView, v.getAudioUrl());
            }
        });
        wordQuestionView.showQuestion(question.getNextQuestion());
    }


}
