/*
 * Shows a writing question from a question suite: its marked-up content, its source line, and a
 * status line that holds either the current answer or a hint. Tapping the status line opens a
 * separate input fragment, and the optional camera button starts a camera route whose recognised
 * text is appended to the answer. The status line follows the answer store through LiveData, so it
 * updates whenever the stored answer changes. This screen shows a single question and keeps no
 * paging position.
 */
package com.vallenix.android.module.kaoyan.english.exercise.question;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.WritingAnswer;
import com.vallenix.android.module.kaoyan.english.exercise.R;
import com.vallenix.android.module.kaoyan.english.exercise.base.BaseQuestionSuiteFragment;
import com.vallenix.android.module.kaoyan.english.exercise.base.data.EnglishQuestion;
import com.vallenix.android.module.kaoyan.english.exercise.base.data.QuestionSuite;
import com.vallenix.android.ubb.UbbView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

import unnamed.CollectionUtils2;
import unnamed.FragmentNavigator;
import unnamed.QuestionUtils;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ViewBinder;

public class EnglishWritingFragment extends BaseQuestionSuiteFragment {

    /**
     * Both fields are set in onSuiteReady. The click handlers and onActivityResult use them, and
     * onActivityResult guards against question still being null.
     */
    private boolean supportCamera;
    private EnglishQuestion question;

    /**
     * Adds the camera flag to the base suite arguments. onSuiteReady reads it back under the same
     * key.
     */
    public static EnglishWritingFragment newInstance(String tiCourse, int index, boolean supportCamera) {
        EnglishWritingFragment fragment = new EnglishWritingFragment();
        Bundle bundle = BaseQuestionSuiteFragment.createArguments(tiCourse, index);
        bundle.putBoolean("KEY_SUPPORT_CAMERA", supportCamera);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kaoyan_english_exercise_writing_fragment, container, false);
    }

    /**
     * The suite holds one question here, so paging requests are ignored and the item offset is
     * always 0.
     */
    @Override
    public void setCurrentItem(int position) {

    }

    @Override
    public int getItemOffset() {
        return 0;
    }

    /**
     * Only the first question of the suite is used, so the suite must hold at least one question.
     */
    @Override
    public void onSuiteReady(QuestionSuite questionSuite) {
        supportCamera = getArguments().getBoolean("KEY_SUPPORT_CAMERA");
        question = questionSuite.getQuestions().get(0);
        UbbView ubbView = getView().findViewById(R.id.desc_ubb);
        ubbView.setUbb(question.getContent());
        new ViewBinder(getView())
                .setText(R.id.source, "来源：" + QuestionUtils.getShortSourceOrEmpty(this.question))
                .setVisibility(R.id.input_camera, supportCamera ? View.VISIBLE : View.GONE)
                .setOnClickListener(R.id.input_status, v -> openInputPage(v))
                .setOnClickListener(R.id.input_camera, v -> launchCamera(v));

        // Existing observers from this fragment are removed before a new one is added, so repeated
        // onSuiteReady calls do not stack duplicate callbacks. The direct update that follows
        // shows the current answer straight away.
        suiteStore.getAnswerStore().getAnswerLiveData(question.getId()).removeObservers(this);
        suiteStore.getAnswerStore().getAnswerLiveData(question.getId()).observe(this, answer -> onAnswerChanged(answer));
        updateInputStatus(suiteStore.getAnswerStore().getAnswer(question.getId()));
    }

    /**
     * The input fragment is placed over the activity's root content container and receives the
     * course prefix, the question id and the camera flag.
     */
    private void openInputPage(View v) {
        FragmentNavigator.showFragment(getFragmentManager(),
                EnglishInputFragment.newInstance(tiCoursePrefix, question.getId(), supportCamera),
                android.R.id.content, 0, false);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Request code 201 ties this launch to the branch in onActivityResult. With a prefix p, the
     * route is "/p/camera/input", with the question id as a parameter.
     */
    private void launchCamera(View v) {
        Router.getInstance().open(this,
                new RouteRequest.Builder()
                        .setUrl(String.format(Locale.getDefault(), "/%s/camera/input", tiCoursePrefix))
                        .putParam("questionId", question.getId()).setRequestCode(201).build());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onAnswerChanged(Answer answer) {
        updateInputStatus(answer);
    }

    /**
     * A non-empty WritingAnswer is shown in black. Anything else, including null, an empty answer
     * or another answer type, shows the gray hint text.
     */
    private void updateInputStatus(Answer answer) {
        TextView statusTv = getView().findViewById(R.id.input_status);
        if (answer instanceof WritingAnswer && CollectionUtils2.isNotEmpty(((WritingAnswer) answer).getAnswer())) {
            statusTv.setTextColor(getResources().getColor(R.color.fb_black));
            statusTv.setText(((WritingAnswer) answer).getAnswer());
        } else {
            statusTv.setTextColor(getResources().getColor(R.color.fb_gray_enabled));
            statusTv.setText(R.string.kaoyan_english_exercise_tip_input);
        }
    }

    /**
     * Only the two input controls are enabled or disabled. The content text stays as it is.
     */
    @Override
    public void setContentVisible(boolean visible) {
        new ViewBinder(getView())
                .setEnabled(R.id.input_status, visible)
                .setEnabled(R.id.input_camera, visible);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 201 && resultCode == Activity.RESULT_OK) {
            String content = data.getStringExtra("recognition");
            if (question != null && !CollectionUtils2.isEmpty(content)) {
                StringBuilder answerBuilder = new StringBuilder();

                Answer answer = suiteStore.getAnswerStore().getAnswer(question.getId());
                if (answer instanceof WritingAnswer) {
                    answerBuilder.append(((WritingAnswer) answer).getAnswer());
                }
                answerBuilder.append(content);
                WritingAnswer writingAnswer = new WritingAnswer(answerBuilder.toString());
                suiteStore.updateAnswer(question.getId(), writingAnswer);
                TextView statusTv = getView().findViewById(R.id.input_status);
                statusTv.setText(writingAnswer.getAnswer());
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
