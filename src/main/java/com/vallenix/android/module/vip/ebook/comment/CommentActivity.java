/*
 * Screen where the user scores a book and writes a comment of at most 140 characters, then sends
 * it. The book id comes from the route path and the starting score from a request parameter.
 * onCreate wires the rating bar, input filters, a live character counter and the submit handler.
 * Submitting needs a nonzero score; success returns RESULT_OK and closes the screen, while an
 * error dismisses the progress dialog so the user can retry. Pressing back with any typed text
 * asks for confirmation before leaving.
 */
package com.vallenix.android.module.vip.ebook.comment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.vip.R;
import com.vallenix.android.module.vip.VipEBookCommentApis;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.RatingBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.EventTracker;

public class CommentActivity extends BaseActivity {

    @BindView(R.id.input_view)
    EditText commentInputView;
    @BindView(R.id.input_length)
    TextView commentNumberView;
    @BindView(R.id.submit)
    View submitView;
    @BindView(R.id.score_bar)
    RatingBar scoreBar;

    /**
     * Supplied by the router as a path variable; submitComment sends it as the book id.
     */
    @PathVariable
    int bookId;

    /**
     * A value of 0 leaves the bar unscored, and onSubmitClick rejects that until the user picks a
     * score.
     */
    @RequestParam
    int score;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        EventTracker.logEvent(40011625);
    }

    private void initViews() {
        scoreBar.setScore(score);
        // 监听分数变化事件
        scoreBar.setOnScoreChanged(this::onScoreChanged);
        // 过滤emoji等符号的输入，并限制最大长度
        InputFilter[] inputFilters = {(source, start, end, dest, dstart, dend) -> filterInput(source, start, end, dest, dstart, dend), new InputFilter.LengthFilter(140) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // When source plus current text exceeds 140, a toast names the limit. LengthFilter
                // still decides what is kept: 130 characters plus a 15-character paste at the
                // cursor keeps the first 10.
                if (source.length() + dest.length() > 140) {
                    String msg = String.format(getString(R.string.vip_comment_max_input_count), 140);
                    ToastUtils.showShort(msg);
                }
                return super.filter(source, start, end, dest, dstart, dend);
            }
        }};
        commentInputView.setFilters(inputFilters);
        // Only afterTextChanged does work; it redraws the counter after every edit.
        commentInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                int len = content.length();

                // Shows the current length in blue followed by a plain "/140". For example, 37
                // characters display as 37/140.
                commentNumberView.setText(
                        SpanUtils.with(commentNumberView)
                                .append("" + len)
                                .setForegroundColor(0xFF3C7CFC)
                                .append("/140")
                                .create()
                );
            }
        });
        submitView.setOnClickListener(this::onSubmitClick);

    }

    /**
     * Logs only while the bar holds a positive score, so a change down to zero records nothing.
     * The logged value is the score passed by the callback.
     */
    private void onScoreChanged(float score) {
        if (scoreBar.getScore() > 0) {
            EventTracker.logEvent(40011626, "score", score);
        }
    }

    /**
     * Rejects the whole inserted chunk if any character is a surrogate half or an "other symbol".
     * Pasting "hi" followed by an emoji inserts nothing at all. Returning null accepts the source
     * unchanged.
     */
    private static CharSequence filterInput(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            int type = Character.getType(source.charAt(i));
            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                return "";
            }
        }
        return null;
    }

    private void onSubmitClick(View v) {
        // A zero score means none was chosen. Submission stops here with a toast, but the click is
        // still reported to analytics.
        if (scoreBar.getScore() == 0) {
            ToastUtils.showShort(R.string.vip_please_score_for_book);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        submitComment();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBackPressed() {
        // Any text, even spaces, triggers the confirmation; empty input closes at once.
        if (commentInputView.getEditableText().toString().length() > 0) {
            showExitDialog();
        } else {
            finish();
        }
    }

    /**
     * Only the positive button has a handler, and it finishes the activity. The negative button
     * does nothing here, so the user stays on the screen.
     */
    private void showExitDialog() {
        new AlertDialog.Builder(getSelf())
                .message(getString(R.string.vip_comment_exit_tip))
                .negativeText(getString(R.string.vip_continue_edit))
                .positiveText(getString(R.string.vip_exit))
                .dialogManager(getDialogManager())
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        finish();
                    }
                }).build().show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.vip_ebook_comment_activity;
    }

    private void submitComment() {
        // The float score is cast to int for the request, so 4.5 becomes 4.
        float score = scoreBar.getScore();
        String content = commentInputView.getEditableText().toString();
        // The progress dialog is dismissed only in handleError. On success, finish() ends the
        // screen instead.
        getDialogManager().showProgress(this, getString(R.string.submitting));
        VipEBookCommentApis.create().addComment(content, bookId, (int)score)
                .subscribe(new ApiObserverNew<BaseRsp<Boolean>>(this) {
                    @Override
                    public void onData(BaseRsp<Boolean> data) {
                        // 提交成功
                        ToastUtils.showShort(R.string.submit_success);
                        // Tells the caller a comment was added; the Intent carries no data.
                        setResult(RESULT_OK, new Intent());
                        finish();

                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        getDialogManager().dismissProgress();
                    }
                });
        // Logged as soon as the request is started, before any response, so it counts attempts
        // rather than successes.
        EventTracker.logEvent(40011627);
    }


}
