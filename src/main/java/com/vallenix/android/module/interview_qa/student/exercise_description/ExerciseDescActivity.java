/*
 * Requests the exercise detail from the service for the course prefix on an IO thread and handles
 * the result on the main thread. The start button is enabled only after that result arrives. The
 * wifi checkbox is read when the button is tapped and goes into the answer route with the
 * course-set prefix, after which the page closes itself.
 */
package com.vallenix.android.module.interview_qa.student.exercise_description;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.interview_qa.R;
import com.vallenix.android.module.interview_qa.data.ExerciseDetail;
import com.vallenix.android.module.interview_qa.student.InterviewQAStudentApis;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.Locale;

import unnamed.ApiServiceFactory;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.Router;

/**
 * The page an interview exercise that has not been answered yet opens on (ExerciseRouter's
 * fallback): it loads the exercise, shows how many questions it has,
 * lets the student choose to upload the answer videos over wifi only, and starts the answer page
 * with that choice.
 */
public class ExerciseDescActivity extends BaseActivity {
    @PathVariable
    String kePrefix;
    @PathVariable
    long exerciseId;
    /**
     * Defaults to empty because String.format would otherwise write the text "null" into the
     * answer URL when the parameter is absent.
     */
    @RequestParam
    String tiCourseSetPrefix = "";

    private TextView questionNumView;
    private CheckBox onlyWifiView;
    private View startView;

    @Override
    public int getLayoutResId() {
        return R.layout.interview_qa_exercise_desc_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        questionNumView = findViewById(R.id.question_num);
        onlyWifiView = findViewById(R.id.only_wifi);
        startView = findViewById(R.id.start);
        // Stays disabled until showExercise runs, and a failed response closes the page instead,
        // so the answer page can only be started with loaded data.
        startView.setEnabled(false);
        startView.setOnClickListener(v -> startAnswer());
        ApiServiceFactory.getInstance()
                .createService(InterviewQAStudentApis.getKePrefixUrl(kePrefix), InterviewQAStudentApis.class)
                .exerciseDetail(exerciseId)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver<BaseRsp<ExerciseDetail>>() {
                    @Override
                    public void onData(BaseRsp<ExerciseDetail> rsp) {
                        // Any code other than 1, or a missing body, counts as failure: the server
                        // message is shown and the page closes.
                        if (rsp.getCode() != 1 || rsp.getData() == null) {
                            ToastUtils.showShort(rsp.getMsg());
                            finish();
                            return;
                        }
                        showExercise(rsp.getData());
                    }
                });
    }

    private void showExercise(ExerciseDetail exercise) {
        // For example, an exercise with 5 questions shows "共5题".
        questionNumView.setText(String.format(Locale.getDefault(), "共%d题", exercise.getQuestionNum()));
        startView.setEnabled(true);
    }

    private void startAnswer() {
        // For example, prefix "xyz", exercise 42, the box ticked and an empty set prefix give
        // "/xyz/mnms/student/exercise/42/answer?onlyWifi=true&tiCourseSetPrefix=".
        Router.getInstance().open(getSelf(), String.format("/%s/mnms/student/exercise/%s/answer?onlyWifi=%s&tiCourseSetPrefix=%s",
                kePrefix, exerciseId, onlyWifiView.isChecked(), tiCourseSetPrefix));
        // Closing here takes this page off the back stack, so leaving the answer page does not
        // come back to it.
        finish();
    }
}
