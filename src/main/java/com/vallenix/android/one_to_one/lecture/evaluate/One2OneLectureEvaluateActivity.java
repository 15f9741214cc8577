/*
 * Screen for scoring and commenting on one lecture, in one of two modes chosen by readOnly. In
 * edit mode the rating bar drives the score label and the submit button, and submitting posts the
 * score and the comment; after the user confirms the success dialog, the screen returns RESULT_OK.
 * In read-only mode it fetches the saved evaluation, fills the form with it and locks the form.
 * Both network calls run on an IO scheduler and deliver their results on the main thread, where
 * every view update happens.
 */
package com.vallenix.android.one_to_one.lecture.evaluate;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.one_to_one.One2OneKeApis;
import com.vallenix.android.one_to_one.R;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.RatingBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.text.DecimalFormat;

import unnamed.ApiObserver2;
import unnamed.MainScheduler;
import unnamed.IoScheduler;
import unnamed.MaxLengthInputFilter;
import unnamed.UiHelper;

public class One2OneLectureEvaluateActivity extends BaseActivity {
    /**
     * Cap on comment length, enforced by the input filter set in onCreate, which also supplies the
     * message shown when the cap is hit.
     */
    private final int maxInputLength = 1000;

    @Override
    public int getLayoutResId() {
        return R.layout.o2o_lecture_evaluate_activity;
    }

    @PathVariable
    private int lectureId;

    @BindView(R.id.score_bar)
    RatingBar scoreBar;

    @BindView(R.id.score_value)
    TextView scoreView;

    @BindView(R.id.score_input)
    EditText scoreInputView;

    @BindView(R.id.submit_view)
    TextView submitView;

    @RequestParam
    private boolean readOnly;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An id of 0 or below closes the screen at once with a toast that shows the bad value;
        // this also covers the int default when no id was supplied. It happens before any listener
        // or request is set up.
        if (lectureId <= 0) {
            UiHelper.showToast("无效的课程id" + lectureId);
            finish();
            return;
        }

        scoreBar.setOnScoreChanged(this::updateScore);

        MaxLengthInputFilter maxLengthInputFilter =
                new MaxLengthInputFilter(maxInputLength, String.format("最多输入%s字", maxInputLength));
        scoreInputView.setFilters(new InputFilter[]{maxLengthInputFilter});

        submitView.setOnClickListener(this::onSubmitClick);

        // In edit mode nothing is loaded: the form starts empty, and the submit button keeps its
        // layout state until the score first changes.
        if (readOnly) {
            loadComment();
        }
    }

    private void updateScore(float score) {
        // Submit is enabled only for a nonzero score, so moving the bar back to 0 disables it
        // again; the label shows the raw float, e.g. 3.5 gives "3.5".
        submitView.setEnabled(score != 0);
        scoreView.setText(String.valueOf(score));
    }

    private void onSubmitClick(View v) {
        saveComment2();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Fills the form from a saved evaluation and makes it view-only by disabling the comment box
     * and hiding submit; the score label uses one decimal place, so a score of 4 shows "4.0".
     */
    private void showEvaluate(One2OneLectureEvaluate evaluate) {
        scoreBar.setScore(evaluate.getScore());
        scoreView.setText(new DecimalFormat("0.0").format(evaluate.getScore()));
        scoreInputView.setText(evaluate.getComment());
        scoreInputView.setEnabled(false);
        submitView.setVisibility(View.GONE);
    }

    private void loadComment() {
        One2OneKeApis.getApi().getComment(lectureId)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread()).subscribe(new ApiObserver2<BaseRsp<One2OneLectureEvaluate>>() {
            @Override
            public void onNext(BaseRsp<One2OneLectureEvaluate> rsp) {
                super.onNext(rsp);
                // A null or unsuccessful response closes the screen, as a transport error does
                // below, because there is nothing to show.
                if (rsp != null && rsp.isSuccess()) {
                    showEvaluate(rsp.getData());
                } else {
                    UiHelper.showToast("加载失败");
                    finish();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                UiHelper.showToast("加载失败");
                finish();
            }
        });
    }

    private void saveComment2() {
        One2OneLectureEvaluateRequest request = new One2OneLectureEvaluateRequest();
        // The route's lectureId is sent as the user lecture id, and the score is read from the
        // bar, not from the label.
        request.setUserLectureId(lectureId);
        request.setComment(scoreInputView.getText().toString());
        request.setScore(scoreBar.getScore());

        One2OneKeApis.getApi().saveComment(request)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread()).subscribe(new ApiObserver2<BaseRsp<Boolean>>() {
            @Override
            public void onNext(BaseRsp<Boolean> rsp) {
                super.onNext(rsp);

                if (rsp != null && rsp.isSuccess()) {
                    // A successful response whose data is false counts as a failed submit and
                    // shows the same message as a transport error.
                    if (rsp.getData()) {
                        new AlertDialog.Builder(getSelf())
                                .message("提交成功")
                                .negativeText(null)
                                .positiveText("确定")
                                .dialogManager(getDialogManager())
                                .listener(new AlertDialog.ButtonListener() {
                                    @Override
                                    public void onPositive() {
                                        // RESULT_OK is what the lecture list checks to reload its
                                        // pages after an evaluation is submitted.
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }).build().show();
                    } else {
                        ToastUtils.showShort("提交失败");
                    }
                } else {
                    ToastUtils.showShort("提交失败");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.showShort("提交失败");
            }
        });
    }
}
