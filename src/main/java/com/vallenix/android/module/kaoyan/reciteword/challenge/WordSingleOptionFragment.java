/*
 * Renders one challenge question as a single-choice card. When onQuestionLoaded receives a
 * question, the card shows that question's next question and gets a new option listener. A tapped
 * option's index is wrapped in a SingleChoiceAnswer and handed to submitAnswer with a callback,
 * and that callback reveals the chosen index beside the right option id of the answered question.
 */
package com.vallenix.android.module.kaoyan.reciteword.challenge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.vallenix.android.module.kaoyan.reciteword.R;
import com.vallenix.android.module.kaoyan.reciteword.data.SingleChoiceAnswer;
import com.vallenix.android.module.kaoyan.wordbase.data.WordQuestion;
import com.vallenix.android.module.kaoyan.wordbase.question.render.WordQuestionCardView;

public class WordSingleOptionFragment extends WordChallengeBaseFragment {

    @BindView(R.id.word_question_view)
    WordQuestionCardView wordQuestionView;

    @Nullable
    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the returned view is left for the caller to attach.
        return inflater.inflate(R.layout.kaoyan_reciteword_challenge_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void onQuestionLoaded(@NonNull ChallengeQuestion question) {
        wordQuestionView.showQuestion(question.getNextQuestion());
        // The listener is set again for each loaded question, so a tap always refers to the
        // question currently shown.
        wordQuestionView.setListener(new WordQuestionCardView.OptionListener() {

            @Override
            public void onOptionClick(View optionView, int optionIndex, WordQuestion.Option option) {
                // The tapped index doubles as the answer's option id. The reveal is not done here
                // but in the callback, using the question that submitAnswer passes back.
                submitAnswer(optionView, new SingleChoiceAnswer(optionIndex),
                    answeredQuestion -> onAnswerSelected(optionIndex, answeredQuestion));
            }

            // marks the chosen option against the right one
            private void onAnswerSelected(int optionIndex, ChallengeQuestion question) {
                wordQuestionView.showAnswer(optionIndex, question.getRightOptionId());
            }
        });
    }
}
