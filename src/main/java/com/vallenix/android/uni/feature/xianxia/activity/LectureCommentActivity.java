/*
 * Screen where a user rates and comments on an offline lecture passed in the Intent extra
 * "lecture". onCreate fills the lecture details, wires the finish button, the input filters and
 * two listeners that enable or disable submission, and then loadComments fetches the user's
 * existing OfflineComment into the shared comment field. Submitting posts through
 * SubmitLectureCommentApi, clears the input and reloads the list. Pressing back with a rating or
 * text shows NoSubmitDialog, and the dialog's button broadcast is what finishes the activity.
 */
package com.vallenix.android.uni.feature.xianxia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.bar.NavigationBar;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.uni.activity.base.BaseActivity;
import com.vallenix.android.uni.feature.xianxia.api.LectureCommentListApi;
import com.vallenix.android.uni.feature.xianxia.data.LectureComment;
import com.vallenix.android.uni.feature.xianxia.data.Offline;
import com.vallenix.android.uni.feature.xianxia.data.OfflineComment;
import com.vallenix.android.uni.feature.xianxia.view.CommentItemView;
import com.vallenix.android.essay.feature.exercise.dialog.SubmittingDialog;
import com.vallenix.android.uni.fragment.dialog.DefaultAlertDialogFragment;
import com.vallenix.android.ui.RatingBar;
import com.vallenix.android.uni.ui.bar.BackAndFinishBar;
import com.vallenix.truman.data.Lecture;

import com.vallenix.android.network.exception.ApiException;
import unnamed.BroadcastRegistry;
import unnamed.DialogButtonIntent;
import com.vallenix.android.network.exception.HttpStatusException;
import unnamed.Statistics;
import unnamed.StringUtils;
import unnamed.SubmitLectureCommentApi;
import unnamed.TimeUtils;
import unnamed.UiUtils;

public class LectureCommentActivity extends BaseActivity {
    @ViewId(R.id.title_bar)
    private BackAndFinishBar titleBar;
    @ViewId(R.id.score_bar)
    RatingBar scoreBar;
    @ViewId(R.id.comment_input_container)
    ViewGroup commentInputContainer;
    @ViewId(R.id.comment_input)
    EditText commentInputView;
    @ViewId(R.id.episode_title)
    private TextView lectureTitle;
    @ViewId(R.id.lecture_detail_time)
    private TextView lectureTime;
    @ViewId(R.id.lecture_detail_episode_count)
    private TextView episodeCount;
    @ViewId(R.id.address_container)
    private ViewGroup addressContainer;
    @ViewId(R.id.lecture_address)
    private TextView lectureAddress;
    @ViewId(R.id.comment_number)
    TextView commentNumberView;
    @ViewId(R.id.checked_left_view)
    private CheckedTextView titleBarLeftView;
    @ViewId(R.id.checked_right_view)
    CheckedTextView titleBarRightView;
    @ViewId(R.id.comment_list_container)
    ViewGroup commentListContainer;
    @ViewId(R.id.container_star)
    ViewGroup starContainer;

    Lecture lecture;
    OfflineComment comment;

    @Override
    public final BroadcastRegistry createBroadcastRegistry() {
        // Subscribes to dialog button clicks so onBroadcast hears when NoSubmitDialog is answered.
        return super.createBroadcastRegistry().addReceiver("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public final void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            final DialogButtonIntent intentWrapper = new DialogButtonIntent(intent);
            // Only a broadcast matching this activity and NoSubmitDialog closes the screen; other
            // dialogs' clicks pass through.
            if (intentWrapper.match(this, NoSubmitDialog.class)) {
                finish();
            }
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_lecture_xianxia_comment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lecture = (Lecture) getIntent().getParcelableExtra("lecture");
        // Without a lecture every later step would dereference null, so the screen toasts an
        // error, finishes and returns before touching any view.
        if (lecture == null) {
            UiUtils.toast(getString(R.string.tip_load_failed_server_error));
            finish();
            return;
        }

        lectureTitle.setText(lecture.getTitle());
        lectureTime.setText(TimeUtils.formatTimeRange(lecture.getStartTime(), lecture.getEndTime()));
        episodeCount.setText(getResources().getString(R.string.lecture_episodes_count_with_brackets, lecture.getClassHours()));
        Offline offline = lecture.getOffline();
        if (offline != null) {
            // The address shows as province, a space, then city; with no offline info the whole
            // address row is hidden rather than left blank.
            lectureAddress.setText(offline.getProvince() + " " + offline.getCity());
        } else {
            addressContainer.setVisibility(View.GONE);
        }

        titleBarLeftView.setBackgroundResource(R.drawable.btn_close);
        // The finish button starts greyed and unclickable; the text watcher and rating listener
        // below are the only places that enable it.
        titleBarRightView.setBackgroundResource(R.drawable.btn_finish_unable);
        titleBarRightView.setClickable(false);
        int sidePadding = UiUtils.dp2px(5);
        int leftPadding = NavigationBar.SIDE_PADDING;
        // Left padding uses the navigation bar's standard side padding, right padding a fixed 5dp.
        titleBar.setPadding(leftPadding, titleBar.getPaddingTop(), sidePadding, titleBar.getPaddingBottom());

        titleBarRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Statistics.getInstance().logPageEvent("lecture_service_comment_page", "submit", "");
                String comment = commentInputView.getText().toString();
                // The rating bar value is doubled before sending, so a bar score of 4 is submitted
                // as 8.0.
                float score = scoreBar.getScore() * 2;
                // The submitting dialog stays up across the request and is dismissed in onFinish,
                // not in onSuccess, so it also closes after a failure.
                dialogManager.showDialog(SubmittingDialog.class, null);
                new SubmitLectureCommentApi(lecture.getId(), comment, score) {
                    @Override
                    protected void onSuccess(Object rsp) {
                        super.onSuccess((Void) rsp);
                        // Clearing the text fires the text watcher with length 0, which disables
                        // the finish button again before loadComments refreshes the list.
                        commentInputView.setText("");
                        Toast.makeText(LectureCommentActivity.this, R.string.submit_success, Toast.LENGTH_SHORT).show();
                        loadComments();
                    }

                    @Override
                    protected void onFailed(ApiException y) {
                        super.onFailed(y);
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        dialogManager.dismissDialog(SubmittingDialog.class);
                    }
                }.call(LectureCommentActivity.this);
            }
        });
        titleBarRightView.setClickable(false);

        // 过滤代理字符与其他符号（如表情）
        InputFilter noEmojiF = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Rejects the whole inserted range if any character in it is a surrogate or
                // other-symbol character: returning "" drops the insertion, returning null keeps
                // it as typed. Pasting a sentence containing one emoji therefore drops the entire
                // paste, not only the emoji.
                for (int i = start; i < end; ++i) {
                    int type = Character.getType(source.charAt(i));
                    if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                        return "";
                    }
                }
                return null;
            }
        };

        // Filters run in array order, so symbol rejection happens first and the 140-character
        // LengthFilter then truncates what remains.
        commentInputView.setFilters(
                new InputFilter[]{noEmojiF, new InputFilter.LengthFilter(140)});

        commentInputView.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                int len = s.toString().length();
                // Shows the current length against the cap, e.g. 12 characters gives "12/140".
                commentNumberView.setText(len + "/140");
                // A score already saved in the loaded comment counts as rated, so a user with an
                // earlier rating can submit new text without touching the stars; the button needs
                // at least one character too.
                boolean hasScore = (comment != null && comment.getScore() > 0.0) || scoreBar.getScore() > 0.0F;
                if (len > 0 && hasScore) {
                    titleBarRightView.setBackgroundResource(R.drawable.btn_finish);
                    titleBarRightView.setClickable(true);
                } else {
                    titleBarRightView.setBackgroundResource(R.drawable.btn_finish_unable);
                    titleBarRightView.setClickable(false);
                }
            }
        });

        scoreBar.setOnScoreChanged(new RatingBar.OnScoreChangedListener() {
            public void onScoreChanged(float score) {
                String comment = commentInputView.getText().toString();
                // Unlike the text watcher, this listener looks only at the bar's current score,
                // requiring a positive score and non-empty text to enable the button.
                if (score > 0 && !StringUtils.isEmpty(comment)) {
                    titleBarRightView.setBackgroundResource(R.drawable.btn_finish);
                    titleBarRightView.setClickable(true);
                } else {
                    titleBarRightView.setBackgroundResource(R.drawable.btn_finish_unable);
                    titleBarRightView.setClickable(false);
                }
            }
        });

        // Called after all listeners are attached, so the reset of the rating bar inside
        // loadComments goes through the listener already set.
        this.loadComments();
    }

    public void onBackPressed() {
        Statistics.getInstance().logEvent(this, "fb_comment_edit_back_alert");
        float score = scoreBar.getScore();
        String comment = commentInputView.getEditableText().toString();
        // Any positive rating or any typed text counts as an edit; an untouched screen closes at
        // once, otherwise the confirmation dialog decides via onBroadcast.
        boolean editted = (score > 0.0) || (comment != null && comment.length() > 0);
        if (!editted) {
            finish();
        } else {
            dialogManager.showDialog(LectureCommentActivity.NoSubmitDialog.class, null);
        }
    }

    /**
     * Shows a loading dialog, requests the user's comment for this lecture and rebuilds the
     * comment area from the result; also called after a successful submit.
     */
    final void loadComments() {
        dialogManager.showDialog(BaseActivity.LoadingDataDialog.class, null);
        new LectureCommentListApi(lecture.getId()) {
            @Override
            protected final void onSuccess(Object o) {
                ApiResult arc = (ApiResult) o;
                super.onSuccess(arc);
                // Stored in the field so the text watcher can see whether a score already exists.
                comment = arc.getData();
                // Old rows are removed and the rating reset on every load, so reloading after a
                // submit does not duplicate rows or keep the old star value.
                commentListContainer.removeAllViews();
                scoreBar.setScore(0.0f);
                // No comment, or one with score 0, shows the star picker and hides the list;
                // otherwise the stars are hidden and each returned comment gets its own row.
                if (comment == null || comment.getScore() == 0) {
                    starContainer.setVisibility(View.VISIBLE);
                    commentListContainer.setVisibility(View.GONE);
                } else {
                    starContainer.setVisibility(View.GONE);
                    commentListContainer.setVisibility(View.VISIBLE);
                    for (LectureComment lectureComment : comment.getLectureComments()) {
                        CommentItemView commentItemView = new CommentItemView(LectureCommentActivity.this);
                        // 只有第一条评论显示评分
                        if (commentListContainer.getChildCount() == 0) {
                            commentItemView.bind(lectureComment, comment.getScore());
                        } else {
                            commentItemView.bind(lectureComment, 0);
                        }
                        commentListContainer.addView(commentItemView);
                    }
                    // When exactly five comments come back, the input area is hidden.
                    if (comment.getLectureComments().size() == 5) {
                        commentInputContainer.setVisibility(View.GONE);
                    }
                }
            }

            protected final boolean onHttpStatusException(HttpStatusException error) {
                // A 404 is treated as handled, so the default error handling is skipped for it;
                // any other status falls through to the superclass.
                boolean processed = (error.getStatusCode() == 404);
                if (!processed) {
                    processed = super.onHttpStatusException(error);
                }
                return processed;
            }

            protected final void onFinish() {
                // Dismisses the loading dialog whether the request succeeded or failed.
                super.onFinish();
                dialogManager.dismissDialog(BaseActivity.LoadingDataDialog.class);
            }
        }.call(this);
    }

    /**
     * Confirmation shown when leaving with an unsubmitted rating or text; its button click arrives
     * as a DIALOG_BUTTON_CLICKED broadcast handled in onBroadcast. The button labels are fixed
     * literals rather than string resources.
     */
    public static class NoSubmitDialog extends DefaultAlertDialogFragment {
        @Override
        protected final String getMessage() {
            return getString(R.string.comment_exit_tip);
        }

        @Override
        protected final String getPositiveText() {
            return "确定";
        }

        @Override
        protected final String getNegativeText() {
            return "取消";
        }
    }
}
