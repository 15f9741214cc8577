/*
 * Shows a fill-in-the-blank arithmetic question whose expression contains input boxes. In the
 * answering view the user types into the boxes and submits; the joined text becomes the user
 * answer, the solution is drawn at once, and the answer is handed to the host. The solution view
 * compares the user's inputs with the correct ones, box by box, to mark each box, then re-renders
 * the expression. A timeout redraws the question as its solution; resuming in answer mode reopens
 * the keyboard.
 */
package com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.exercise;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.gwy.question.R;
import com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.report.Answer;
import com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.report.Report;
import com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.report.UserAnswer;
import com.vallenix.android.ui.math.MathData;
import com.vallenix.android.ui.math.MathView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.Pausable;
import unnamed.StringUtils2;
import unnamed.ViewUtils;

public class InputQuestionFragment extends BaseQuestionFragment implements Pausable {

    @BindView(R.id.question_desc)
    TextView descView;

    @BindView(R.id.question_math)
    MathView mathView;

    @BindView(R.id.question_submit)
    View submitView;

    @BindView(R.id.question_correct_answer)
    TextView correctView;

    @BindView(R.id.question_next)
    View nextView;

    public static InputQuestionFragment newInstance(int mode, long questionId) {
        InputQuestionFragment fragment = new InputQuestionFragment();
        fragment.setArguments(newArguments(mode, questionId));
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return ViewUtils.inflateView(container, R.layout.exercise_math_question_input_fragment, false);
    }

    @Override
    protected void renderQuestion(Report report, Report.QuestionsBean question) {
        debug("renderQuestion");
        descView.setText(question.questionDesc);
        mathView.render(question.expression);

        submitView.setOnClickListener(v -> onSubmitClick(question, report, v));
        submitView.setVisibility(View.VISIBLE);
    }

    private void onSubmitClick(Report.QuestionsBean question, Report report, View v) {
        List<EditText> inputEdits = mathView.getInputViews();
        List<String> answers = new ArrayList<>();
        // Values keep MathView's input order and are joined with commas, so "12" and "5" give
        // "12,5".
        for (EditText et : inputEdits) {
            answers.add(et.getEditableText().toString());
        }

        String submitResult = TextUtils.join(",", answers);

        // Rejects only when every box is empty: ["3", ""] passes as "3,", while ["", ""] joins to
        // an empty string and brings the keyboard back.
        if (TextUtils.isEmpty(TextUtils.join("", answers))) {
            ToastUtils.showShort("请输入答案");
            requestInputFocus();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        Answer answer = new Answer();
        answer.inputAnswer = submitResult;
        // The answer is stored on the question object, so any later render of this same object
        // treats the question as answered.
        question.userAnswer = new UserAnswer(report.id, question.id, 0, answer);

        // The solution is drawn before the host is told, since the host reacts by pausing the
        // timer and scheduling the next page.
        renderSolution(report, question);
        reportContract.onAnswerChanged(question.userAnswer);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void renderSolution(Report report, Report.QuestionsBean question) {
        debug("renderSolution");
        descView.setText(question.questionDesc);
        submitView.setVisibility(View.GONE);

        // The render call below draws question.expression once its input nodes have been marked
        // here.
        List<MathData.InputNode> inputNodes = MathData.Expression.findInputNode(question.expression);

        // Without an answer, such as after a timeout, every box is marked wrong.
        if (!question.isAnswered()) {
            //标记所有为错误填空
            for (MathData.InputNode inputNode : inputNodes) {
                inputNode.renderMode = MathData.InputNode.RenderMode.SOLUTION_WRONG;
            }
        } else {
            String[] userInputs = question.userAnswer.answer.getInput();
            String[] correctInputs = question.correctAnswer.getInput();
            // Pairs boxes with user inputs by position. With 3 boxes and 2 inputs, boxes 0 and 1
            // are compared, and box 2 falls to the second loop and is marked wrong.
            int loopCount = Math.min(inputNodes.size(), userInputs.length);
            int i = 0;
            for (; i < loopCount; i++) {
                MathData.InputNode inputNode = inputNodes.get(i);
                inputNode.inputText = userInputs[i];
                if (StringUtils2.isEqual(userInputs[i], correctInputs[i])) {
                    inputNode.renderMode = MathData.InputNode.RenderMode.SOLUTION_CORRECT;
                } else {
                    inputNode.renderMode = MathData.InputNode.RenderMode.SOLUTION_WRONG;
                }
            }
            for (; i < inputNodes.size(); i++) {
                inputNodes.get(i).renderMode = MathData.InputNode.RenderMode.SOLUTION_WRONG;
            }
        }

        mathView.render(question.expression);

        // The correct answer text appears only when isAnswerCorrect is false.
        if (!question.isAnswerCorrect()) {
            correctView.setText(String.format("正确答案：%s", question.correctAnswer.inputAnswer));
            correctView.setVisibility(View.VISIBLE);
        } else {
            correctView.setVisibility(View.GONE);
        }
        bindNextButton(report, nextView);
    }

    /**
     * Called by the host at zero time; the current report is read from the host, so the solution
     * reflects the latest question state.
     */
    @Override
    public void onTimeout() {
        Report report = reportContract.getReportData().getValue();
        if (report != null) {
            renderSolution(report, report.getQuestion(questionId));
        }
    }

    @Override
    public void resume() {
        // Only the answering flow brings the keyboard back on resume.
        if (mode == 0) {
            requestInputFocus();
        }
    }

    private void requestInputFocus() {
        List<EditText> inputEdit = mathView.getInputViews();
        debug("requestEditKeyboard EditText size:" + inputEdit.size());
        if (CollectionUtils2.isEmpty(inputEdit)) {
            return;
        }

        final EditText firstEdit = inputEdit.get(0);
        // Posting defers focus and the keyboard request until after the current UI work, when the
        // newly rendered boxes are in place.
        firstEdit.post(() -> showKeyboard(firstEdit));
    }

    private void showKeyboard(EditText firstEdit) {
        firstEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager)mathView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(firstEdit, 0);
    }
}
