/*
 * Screen where the asker rates an answer. onCreate checks the passed-in detail and shows the
 * replier's avatar, name and the question's relative time. It also limits the remark to 200
 * characters and wires up the rating bar and the submit button. Changing the score enables or
 * disables submit. A submit click posts the question id, score and remark as JSON on the IO
 * scheduler, handles the Boolean reply on the main scheduler, and closes the screen only on
 * success.
 */
package com.vallenix.android.moment.question.detail;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.question.data.EvaluateRequest;
import com.vallenix.android.moment.question.data.QuestionDetail;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.RatingBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ApiHelper;
import unnamed.ApiObserver2;
import unnamed.MomentAvatarLoader;
import unnamed.MomentDateFormatter;
import unnamed.EventTracker;
import unnamed.HeraUrls;
import unnamed.IoScheduler;
import unnamed.LengthInputFilter;
import unnamed.MainScheduler;

public class QuestionEvaluateActivity extends BaseActivity {

    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.score_bar)
    RatingBar scoreBar;
    @BindView(R.id.score_value)
    TextView scoreView;
    @BindView(R.id.score_input)
    EditText scoreInputView;
    @BindView(R.id.submit_view)
    TextView submitView;

    /**
     * Used both as the filter limit and in the limit message, so the two stay in step: 200 gives
     * 最多输入200字.
     */
    private final int maxCommentLength = 200;

    /**
     * Filled from the route parameters; QuestionDetailViewHolder.openEvaluatePage sends the detail
     * under this name.
     */
    @RequestParam
    QuestionDetail questionDetail;

    @Override
    public int getLayoutResId() {
        return R.layout.moment_question_evaluate_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a detail or a question there is nothing to rate, so the screen shows a toast and
        // finishes before any view is filled. The return stops the rest of onCreate.
        if (questionDetail == null || questionDetail.getQuestion() == null) {
            ToastUtils.showShort("加载失败");
            finish();
            return;
        }
        MomentAvatarLoader.loadAvatar(questionDetail.getQuestion().getReplierInfo(), avatar);
        name.setText(questionDetail.getQuestion().getReplierInfo().getDisplayName());
        time.setText(MomentDateFormatter.formatRelativeTime(questionDetail.getQuestion().getIssuedTime()));
        scoreBar.setOnScoreChanged(this::onScoreChanged);

        LengthInputFilter lengthInputFilter
                = new LengthInputFilter(maxCommentLength, String.format("最多输入%s字", maxCommentLength));
        InputFilter[] inputFilters = new InputFilter[1];
        inputFilters[0] = lengthInputFilter;
        // setFilters replaces any filters already on the field, so the length filter becomes the
        // only one.
        scoreInputView.setFilters(inputFilters);
        submitView.setOnClickListener(v -> onSubmitClick(v));
        EventTracker.logEvent(30060023L);
    }

    private void onScoreChanged(float score) {
        // A score of exactly zero disables submit and any other value enables it. The label shows
        // the float as Java prints it, so a score of 4 reads 4.0.
        submitView.setEnabled(score != 0);
        scoreView.setText(String.valueOf(score));
    }

    private void onSubmitClick(View v) {
        submit();
        EventTracker.logEvent(30060024L);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void submit() {
        // Each click starts a new request. The call runs on the IO scheduler, while the toasts and
        // finish run on the main scheduler.
        ApiHelper.fromSupplier(
                this::requestEvaluate
        ).subscribeOn(IoScheduler.get()).observeOn(MainScheduler.get())
                .subscribe(new ApiObserver2<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // The supplier's Boolean arrives typed as Object and is cast back before
                        // it is handled.
                        handleResult((Boolean) o);
                    }

                    public void handleResult(Boolean success) {
                        super.onNext(success);
                        if (success) {
                            ToastUtils.showShort("提交成功");
                            finish();
                        } else {
                            ToastUtils.showShort("提交失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed call ends here with the same failure toast as a false reply,
                        // and the screen stays open so the user can try again.
                        super.onError(e);
                        ToastUtils.showShort("提交失败");
                    }
                });
    }

    /**
     * Reads the score and remark when the request runs, not when the button was pressed. It posts
     * them with the question id to the /qa/score web URL, and the returned Boolean is what
     * handleResult receives.
     */
    private Boolean requestEvaluate() throws Exception {
        EvaluateRequest request = new EvaluateRequest();
        request.setQuestionId(questionDetail.getQuestion().getId());
        request.setScore(scoreBar.getScore());
        request.setRemark(scoreInputView.getText().toString());
        String path = HeraUrls.buildWebUrl("/qa/score");
        return ApiHelper.postBody(path, request.writeJson(), Boolean.class);
    }
}
