/*
 * Shows one user's comment on an exercise. onCreate shows a loading dialog and requests the
 * comment detail for exerciseId. On a response it dismisses the dialog and fills the avatar, name,
 * score, text and relative time. On an API error it runs the base error handling and then
 * dismisses the dialog.
 */
package com.vallenix.android.module.interview_qa.teacher.comment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.interview_qa.R;
import com.vallenix.android.module.interview_qa.student.InterviewQAStudentApis;
import com.vallenix.android.module.interview_qa.teacher.InterviewQATeacherApis;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.ui.RatingBar;

import unnamed.DateFormatUtils;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.StringUtils;

public class ExerciseUserCommentActivity extends BaseActivity {

    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.user_name)
    TextView userName;
    @BindView(R.id.comment_score)
    RatingBar scoreBar;
    @BindView(R.id.comment_time)
    TextView timeView;
    @BindView(R.id.comment_content)
    TextView contentView;

    /**
     * Filled from the route path and passed as the only argument to commentDetail.
     */
    @PathVariable
    long exerciseId;

    @Override
    public int getLayoutResId() {
        return R.layout.interview_qa_exercise_user_comment_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDialogManager().show(this, "");
        InterviewQATeacherApis.createApi().commentDetail(exerciseId)
                .subscribe(new ApiObserver<BaseRsp<ExerciseUserComment>>(this) {
                    @Override
                    public void onData(BaseRsp<ExerciseUserComment> baseRsp) {
                        ExerciseUserCommentActivity.this.getDialogManager().dismiss();
                        ExerciseUserComment comment = baseRsp.getData();
                        // The dialog is already dismissed, so null data leaves the views at their
                        // layout defaults.
                        if (comment == null) {
                            return;
                        }
                        // The avatar URL is resolved through the student API helper,
                        // circle-cropped, and shown with the default avatar as placeholder.
                        ImageLoader.with(avatar)
                                .load(InterviewQAStudentApis.getImageUrl(comment.user.getAvatarUrl()))
                                .apply(new ImageOptions()
                                        .circleCrop()
                                        .placeholder(R.drawable.user_avatar_default))
                                .into(avatar);
                        String name = comment.user.getNickName();
                        // An empty nickname falls back to the numeric user id; for example, a user
                        // with id 1024 is shown as "1024".
                        if (TextUtils.isEmpty(name)) {
                            name = String.valueOf(comment.user.getId());
                        }
                        userName.setText(name);
                        // A score of zero or below leaves the rating bar at its layout state.
                        if (comment.score > 0) {
                            scoreBar.setScore(comment.score);
                        }
                        // Empty comment text hides the content view entirely instead of showing a
                        // blank block.
                        if (StringUtils.isEmpty(comment.comment)) {
                            contentView.setVisibility(View.GONE);
                        } else {
                            contentView.setVisibility(View.VISIBLE);
                            contentView.setText(comment.comment);
                        }
                        timeView.setText(DateFormatUtils.formatRelativeTime(comment.commentTime));
                    }

                    @Override
                    public void onApiException(ApiException ex) {
                        // Base handling runs first, then the loading dialog opened in onCreate is
                        // closed.
                        super.onApiException(ex);
                        getDialogManager().dismiss();
                    }
                });
    }
}
