/*
 * Shows a multiple-choice arithmetic question, with the expression rendered above an OptionView.
 * Picking an option stores the choice as the user answer, hands it to the host, and switches to
 * the solution view. The solution view passes the user's answer, or null if there is none, to
 * OptionView together with the correct answer for marking.
 */
package com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.exercise;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.gwy.question.R;
import com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.report.Answer;
import com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.report.Report;
import com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.report.UserAnswer;
import com.vallenix.android.ui.math.MathView;

import unnamed.DebugLogger;
import unnamed.Pausable;
import unnamed.ViewUtils;

public class OptionQuestionFragment extends BaseQuestionFragment implements Pausable, DebugLogger {

    @BindView(R.id.question_desc)
    TextView descView;

    @BindView(R.id.question_math)
    MathView mathView;

    @BindView(R.id.question_options)
    OptionView optionView;

    @BindView(R.id.question_correct_answer)
    TextView correctView;

    @BindView(R.id.question_next)
    View nextView;


    public static OptionQuestionFragment newInstance(int mode, long questionId) {
        OptionQuestionFragment fragment = new OptionQuestionFragment();
        fragment.setArguments(newArguments(mode, questionId));
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return ViewUtils.inflateView(container, R.layout.exercise_math_question_option_fragment, false);
    }

    @Override
    public void onContentReady() {
        super.onContentReady();
    }

    @Override
    protected void renderQuestion(Report report, Report.QuestionsBean question) {
        debug("renderQuestion");
        descView.setText(question.questionDesc);
        mathView.render(question.expression);

        // Options are rebuilt with a listener tied to this question and report.
        optionView.setOptions(question.options, option -> onOptionChosen(question, report, option));
    }

    /**
     * The chosen option index is given to the host before the solution is drawn; the host posts it
     * and advances only if the post succeeds.
     */
    private void onOptionChosen(Report.QuestionsBean question, Report report, int option) {
        Answer answer = new Answer();
        answer.choiceAnswer = option;
        question.userAnswer = new UserAnswer(report.id, question.id, 0, answer);
        reportContract.onAnswerChanged(question.userAnswer);
        renderSolution(report, question);
    }

    @Override
    protected void renderSolution(Report report, Report.QuestionsBean question) {
        debug("renderSolution");
        descView.setText(question.questionDesc);
        mathView.render(question.expression);

        if (!question.isAnswered()) {
            correctView.setText(String.format("正确答案：%s", question.getCorrectAnswerDesc()));
            correctView.setVisibility(View.VISIBLE);
        } else {
            correctView.setVisibility(View.GONE);
        }

        // A question with no userAnswer, such as after a timeout, passes null, so OptionView has
        // no user choice to mark.
        Answer answer = question.userAnswer != null ? question.userAnswer.answer : null;
        optionView.setOptionsWithAnswer(question.options, answer, question.correctAnswer);
        bindNextButton(report, nextView);
    }

    /**
     * Redraws this question as its solution, using the host's current report.
     */
    @Override
    public void onTimeout() {
        Report report = reportContract.getReportData().getValue();
        if (report != null) {
            renderSolution(report, report.getQuestion(questionId));
        }
    }
}
