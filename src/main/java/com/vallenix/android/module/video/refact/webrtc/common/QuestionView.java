package com.vallenix.android.module.video.refact.webrtc.common;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SpanUtils;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.data.VideoQuestion;
import com.vallenix.android.module.video.data.VideoQuestionSummary;

import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.IndexCallback;
import unnamed.QuestionContract;

/**
 * The question card in the container: shows the options of an open question and hands the chosen
 * ones to the presenter, then, once the question has ended, the result of the user's answer in a
 * dialog.
 */
public class QuestionView implements QuestionContract.View, IndexCallback {
    protected final FbActivity activity;
    protected final LinearLayout container;
    protected final QuestionOptionView optionView;
    protected QuestionContract.Presenter presenter;
    private QuestionAnswerDialog resultDialog;

    public QuestionView(FbActivity activity, LinearLayout container) {
        this.activity = activity;
        this.container = container;
        this.optionView = new QuestionOptionView(activity);
        container.addView(optionView);
        container.setVisibility(View.GONE);
    }

    public void setPresenter(QuestionContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /** "A" for option 0, "B" for option 1, and so on. */
    public static String indexToLetter(int optionIndex) {
        return String.valueOf((char) ('A' + optionIndex));
    }

    /**
     * The correct options and the user's, e.g. "正确答案：AC  你的答案：B", the user's part in the
     * right or wrong colour.
     */
    public static CharSequence buildAnswerText(TextView view, VideoQuestion question, int[] answer) {
        boolean isRight = question.isCorrectAnswer(answer);
        int color = ContextCompat.getColor(view.getContext(), isRight
                ? R.color.video_question_summary_option_correct : R.color.video_question_summary_option_wrong);
        return new SpanUtils()
                .append("正确答案：").append(toLetters(question.correctOptions))
                .append("  你的答案：").append(toLetters(answer)).setForegroundColor(color)
                .create();
    }

    private static String toLetters(int[] options) {
        StringBuilder letters = new StringBuilder();
        if (options != null) {
            for (int option : options) {
                letters.append(indexToLetter(option));
            }
        }
        return letters.toString();
    }

    @Override
    public void showQuestion(VideoQuestion question) {
        container.setVisibility(View.VISIBLE);
        optionView.showOptions(question, null, answer -> {
            if (presenter != null) {
                presenter.submitAnswer(question, answer);
            }
        });
    }

    @Override
    public void hideQuestion() {
        container.setVisibility(View.GONE);
    }

    @Override
    public void showAnswerSummary(VideoQuestion question, VideoQuestionSummary summary, List<Integer> myAnswer) {
        hideQuestion();
        // Only a user who answered gets the right or wrong result.
        if (CollectionUtils2.isEmpty(myAnswer)) {
            return;
        }
        if (resultDialog != null) {
            resultDialog.dismiss();
        }
        resultDialog = new QuestionAnswerDialog(activity, null);
        resultDialog.show();
        resultDialog.showResult(question, myAnswer);
    }

    @Override
    public void onAnswerSubmitted(VideoQuestion question, List<Integer> myAnswer) {
        hideQuestion();
    }

    @Override
    public void onPositionChange(int position) {
        optionView.onPositionChange(position);
    }
}
