/*
 * Lets a student give an integer score and an optional comment for one exercise, or view one
 * already given. onCreate picks the path from hasUserComment: the read-only path fetches a
 * ScoreInfo and locks the filled views, and the form path wires the score bar, input filters and
 * submit button. Requests go to an InterviewQAStudentApis service built from the kePrefix URL, run
 * on the IO scheduler and deliver results on the main thread. A successful submit returns
 * RESULT_OK to the caller.
 */
package com.vallenix.android.module.interview_qa.student.evaluation;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.interview_qa.R;
import com.vallenix.android.module.interview_qa.R2;
import com.vallenix.android.module.interview_qa.student.InterviewQAStudentApis;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.RatingBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ApiServiceFactory;
import unnamed.IoScheduler;
import unnamed.MainScheduler;

public class ScoreTeacherActivity extends BaseActivity {

    @BindView(R2.id.score_bar)
    RatingBar scoreBar;
    @BindView(R2.id.input_container)
    LinearLayout inputContainer;
    @BindView(R2.id.evaluate_score)
    TextView evaluateScoreView;
    @BindView(R2.id.input)
    EditText inputView;
    @BindView(R2.id.submit_btn)
    TextView submitBtn;

    /**
     * kePrefix picks the service base URL through getKePrefixUrl, and exerciseId names the
     * exercise for both the fetch and the submit call.
     */
    @PathVariable
    String kePrefix;
    @RequestParam
    long exerciseId;
    @RequestParam
    boolean hasUserComment;

    @Override
    public int getLayoutResId() {
        return R.layout.interview_qa_activity_evaluate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only one path runs, so the read-only screen never gets the input filters, the score
        // listener or the submit click handler.
        if (hasUserComment) {
            loadEvaluation();
        } else {
            initScoreForm();
        }
    }

    /**
     * 显示已评分的评论
     */
    private void loadEvaluation() {
        ApiServiceFactory.getInstance()
                .createService(InterviewQAStudentApis.getKePrefixUrl(kePrefix), InterviewQAStudentApis.class)
                .getEvaluation(exerciseId)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver<BaseRsp<ScoreInfo>>() {
                    @Override
                    public void onData(BaseRsp<ScoreInfo> scoreInfoBaseRsp) {
                        // The same score drives both the bar and the numeric label.
                        int score = scoreInfoBaseRsp.getData().getScore();
                        scoreBar.setScore(score);
                        // Turning off scroll selection, disabling the input and hiding submit
                        // leave the stored evaluation view-only.
                        scoreBar.setScrollToSelect(false);
                        evaluateScoreView.setText(String.valueOf(score));
                        inputView.setText(scoreInfoBaseRsp.getData().getComment());
                        inputView.setEnabled(false);
                        submitBtn.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 初始化评分表单
     */
    private void initScoreForm() {
        scoreBar.setScore(0);
        scoreBar.setOnScoreChanged(this::onScoreChanged);
        // Submit stays disabled until onScoreChanged reports a score of at least one.
        submitBtn.setEnabled(false);
        // Filters run in order: the symbol filter can reject a whole inserted chunk, then
        // LengthFilter caps the total text at 140 characters.
        inputView.setFilters(new InputFilter[]{
                ScoreTeacherActivity::filterEmoji,
                new InputFilter.LengthFilter(140)
        });
        submitBtn.setOnClickListener(this::onSubmitClick);
    }

    private void onScoreChanged(float score) {
        // The float score is truncated, so 0.5 counts as 0 and keeps submit disabled, while 3.7 is
        // shown as 3 and enables it.
        submitBtn.setEnabled((int) score != 0);
        evaluateScoreView.setText(String.valueOf((int)score));
    }

    /**
     * Under the InputFilter contract, null keeps the insertion as typed and an empty string drops
     * it. One surrogate or OTHER_SYMBOL character anywhere in source[start, end) discards the
     * whole insertion: pasting "ok☺" inserts nothing because ☺ is OTHER_SYMBOL.
     */
    private static CharSequence filterEmoji(CharSequence source, int start, int end,
                                            Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            int type = Character.getType(source.charAt(i));
            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                return "";
            }
        }
        return null;
    }

    private void onSubmitClick(View v) {
        // Guards a zero score even though the button is disabled then; the click is tracked on
        // both branches.
        if ((int) scoreBar.getScore() == 0) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        submit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void submit() {
        // The comment is read once before the request, so edits made while it runs are not sent.
        String comment = inputView.getEditableText().toString();
        lifecycleDelegate.show(LoadingDataDialog.class);
        ApiServiceFactory.getInstance()
                .createService(InterviewQAStudentApis.getKePrefixUrl(kePrefix), InterviewQAStudentApis.class)
                .submitEvaluation(exerciseId, (int)scoreBar.getScore(), comment)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver<BaseRsp<Boolean>>() {
                    @Override
                    public void onData(BaseRsp<Boolean> booleanBaseRsp) {
                        // Boolean.TRUE.equals treats null data as failure.
                        if (Boolean.TRUE.equals(booleanBaseRsp.getData())) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.showShort(getString(R.string.submit_failed));
                        }
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        // The base handling runs first, then the same failure toast as a false
                        // response.
                        super.onApiException(e);
                        ToastUtils.showShort(getString(R.string.submit_failed));
                    }

                    @Override
                    public void disposeSubscription() {
                        super.disposeSubscription();
                        // Closes the loading dialog that submit opened once the subscription is
                        // disposed.
                        lifecycleDelegate.dismiss(LoadingDataDialog.class);
                    }
                });
    }
}
