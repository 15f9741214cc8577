/*
 * Shows one multiple-choice word question on a WordQuestionView and handles its audio taps and
 * answers, with the rest of the question flow inherited from WordQuestionBaseFragment.
 * bindQuestion loads the wrapped question into the view and installs a listener: audio taps play
 * the word's audio with an animation on the tapped icon, and an answer is graded here and passed
 * to submitRecite. The callback given to submitRecite marks the options on the view, and the
 * view's reset consumer is passed along with it.
 */
package com.vallenix.android.module.kaoyan.word.question;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.vallenix.android.module.kaoyan.word.R;
import com.vallenix.android.module.kaoyan.wordbase.data.WordQuestion;

import unnamed.AudioAnimationHelper;
import unnamed.ValueConsumer;

public class WordQuestionFragment extends WordQuestionBaseFragment {

    @BindView(R.id.word_question_view)
    WordQuestionView wordQuestionView;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kaoyan_word_question_fragment, container, false);
    }

    @Override
    protected void bindQuestion(final WordQuestionWrapper wrapper) {
        wordQuestionView.setContent(wrapper.getQuestion());
        wordQuestionView.setAnswerListener(new WordQuestionView.AnswerListener() {

            @Override
            public void playAudio(ImageView imageView, WordQuestion question) {
                AudioAnimationHelper.playAudioAnimation(imageView, question.getAudioUrl());
            }

            @Override
            public void onAnswer(View v, final int position, WordQuestion.Option option,
                                 ValueConsumer<Boolean> resetConsumer) {
                // Grades the answer by comparing the chosen option's id with the question's right
                // option id. The view's resetConsumer goes to submitRecite unchanged, so the
                // option rows stay locked until that consumer is called.
                submitRecite(v, wrapper.getQuestion().getWordId(),
                        wrapper.getQuestion().getRightOptionId() == option.getId(),
                        nextQuestion -> showAnswer(wrapper, position, nextQuestion), resetConsumer);
            }

            // The wrapper parameter shadows the captured one, but the lambda passes the same
            // object; the view marks the chosen row by position and the right row by option id.
            private void showAnswer(WordQuestionWrapper wrapper, int position, WordQuestionWrapper nextQuestion) {
                wordQuestionView.showAnswer(wrapper.getQuestion(), position);
            }
        });
    }
}
