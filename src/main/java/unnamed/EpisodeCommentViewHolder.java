/*
 * Draws one comment row: the author name and time, the comment text, the star score, a member
 * badge and a like button. It also wires two interactions. Tapping the like area flips the like
 * state on screen as soon as the request is subscribed, then calls KeApis to like or unlike, and
 * flips it back if the call fails or returns false. A long press opens an action sheet whose
 * single report item routes to the complaint page with the comment's text and ids.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.ke.R;
import com.vallenix.android.ke.api.KeApis;
import com.vallenix.android.ke.data.EpisodeComment;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiRspContentException;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.ui.RatingBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import io.reactivex.disposables.Disposable;

public class EpisodeCommentViewHolder extends RecyclerView.ViewHolder {
    public EpisodeCommentViewHolder(@NonNull ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ke_comment_comment_item, parent, false));
    }

    public void bind(String kePrefix, EpisodeComment episodeComment) {
        if (episodeComment == null) {
            return;
        }

        bindUserInfo(episodeComment);
        bindVipIcon(episodeComment);
        bindLikeState(kePrefix, episodeComment);
        bindLongClick(episodeComment);
    }

    // 用户信息：名称、时间、评论内容、评分
    private void bindUserInfo(EpisodeComment episodeComment) {
        ViewHelper viewHelper = new ViewHelper(itemView);
        // When the signed-in user's id equals the comment's user id, the name becomes "我的评价" (my
        // review) in a different color.
        boolean self = UserManager.getInstance().getUserId() == episodeComment.getUserId();
        // The content view is hidden when the comment text is empty, so comments with only a
        // rating take less space.
        viewHelper
                .setText(R.id.comment_name, self ? "我的评价" : episodeComment.getNickName())
                .setTextColor(R.id.comment_name, self ? 0xff0099ff : 0xff959595)
                .setText(R.id.comment_time, DateFormatter.formatRelativeTime(episodeComment.getCreatedTime()))
                .setVisible(R.id.comment_content, !StringUtils2.isEmpty(episodeComment.getComment()))
                .setText(R.id.comment_content, episodeComment.getComment());
        RatingBar episodeCommentScore = viewHelper.findView(R.id.comment_score);
        episodeCommentScore.setScore(episodeComment.getFiveGradeScore());
    }

    // 会员标识
    private void bindVipIcon(EpisodeComment episodeComment) {
        MemberIconBinder.bindVipIcon((ImageView) itemView.findViewById(R.id.vip_icon),
                episodeComment.getMemberInfo(), 10012932);
    }

    // 点赞状态
    private void bindLikeState(String kePrefix, EpisodeComment episodeComment) {
        // The click listener is set again on every bind and after every toggle, so it always
        // captures the comment object currently shown.
        new ViewHelper(itemView)
                .setImageResource(R.id.like_status, episodeComment.isLiked() ? R.drawable.ke_commment_like_on : R.drawable.ke_comment_like_off)
                .setText(R.id.liked_count, formatLikeCount(episodeComment.getLikeCount()))
                .setTextColor(R.id.liked_count, episodeComment.isLiked() ? 0xffff5346 : 0xff7d8096)
                .setOnClickListener(R.id.like_area, v -> onLikeClick(kePrefix, episodeComment, v));
    }

    // 点赞
    private void onLikeClick(String kePrefix, EpisodeComment episodeComment, View v) {
        Activity activity = ActivityUtils.getActivity(v);
        // The observer needs a FragmentActivity. From any other context the tap is only recorded
        // for click tracking, and no request is made.
        if (!(activity instanceof FragmentActivity)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        ApiObserverNew<BaseRsp<Boolean>> observer = new ApiObserverNew<BaseRsp<Boolean>>(
                (FragmentActivity) activity) {
            @Override
            public void onSubscribe(Disposable disposable) {
                // onSubscribe runs when the request is subscribed below. By then the like/unlike
                // choice has already read the old isLiked value, so the screen updates at once
                // without waiting for the server.
                toggleLike(kePrefix, episodeComment);
            }

            @Override
            public void onData(BaseRsp<Boolean> booleanBaseRsp) {
                // A response whose data is false is treated as a failure and sent through
                // handleError, which reverts the toggle once.
                if (!booleanBaseRsp.getData()) {
                    handleError(new ApiRspContentException(-1, "操作失败"));
                }
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                // Undoes the toggle made in onSubscribe. For example, an unliked comment with 3
                // likes shows 4 on tap and returns to 3 on error.
                toggleLike(kePrefix, episodeComment);
            }
        };

        // Only a new like is logged with StatLogger; cancelling a like is not.
        if (episodeComment.isLiked()) {
            KeApis.getInstance().cancelLikeComment(kePrefix, episodeComment.getId())
                    .subscribe(observer);
        } else {
            StatLogger.logEvent(10013277);
            KeApis.getInstance().likeComment(kePrefix, episodeComment.getId())
                    .subscribe(observer);
        }
        // Every exit path of this handler ends with this tracking call.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void toggleLike(String kePrefix, EpisodeComment episodeComment) {
        // isLiked is flipped first, so the count step reads the new state. Becoming liked adds one
        // to the count, and becoming unliked subtracts one.
        episodeComment.setLiked(!episodeComment.isLiked());
        episodeComment.setLikeCount(episodeComment.isLiked() ?
                episodeComment.getLikeCount() + 1 : episodeComment.getLikeCount() - 1);
        bindLikeState(kePrefix, episodeComment);
    }

    private static String formatLikeCount(int count) {
        // Zero or a negative count shows "赞" (like), and 1 to 9999 shows the digits. Larger counts
        // are divided by 10000, passed to ChineseNumberFormatter with 1 as the second argument,
        // and suffixed with "w". For example, 12345 passes 1.2345.
        if (count <= 0) {
            return "赞";
        } else if (count < 10000) {
            return String.valueOf(count);
        }
        String likeCount = ChineseNumberFormatter.formatDecimal(count * 1f / 10000, 1);
        return likeCount + "w";
    }

    private void bindLongClick(EpisodeComment episodeComment) {
        itemView.setLongClickable(true);
        // 长按弹出举报菜单
        itemView.setOnLongClickListener(v -> onLongClick(episodeComment, v));
    }

    private static boolean onLongClick(EpisodeComment episodeComment, View view) {
        new ActionSheet().addItem("举报")
                .setCancelText("取消")
                .setItemClickListener((pos, actionSheetListener) -> {
                    onComplaintSelected(episodeComment, view, pos, actionSheetListener);
                }).show(view);
        // Returning true consumes the long press, so no other long-click handling runs for the
        // row.
        return true;
    }

    private static void onComplaintSelected(EpisodeComment episodeComment, View view, int pos, ActionSheet.ActionSheetListener actionSheetListener) {
        // Position 0 is the only item, the report entry; the cancel text is not an item.
        if (pos == 0) {
            // The report id joins the episode id and the comment id with "_", so episode 7 and
            // comment 42 give "7_42".
            RouteRequest routeRequest = new RouteRequest.RouteRequestBuilder()
                    .setUrl("/ke/complain/comment")
                    .putParam("comment",
                            String.format("%s：%s",
                                    episodeComment.getNickName(),
                                    episodeComment.getComment())
                    )
                    .putParam("type", 3)
                    .putParam("id", String.format("%s_%s", episodeComment.getEpisodeId(), episodeComment.getId()))
                    .build();
            Router.getInstance().open(view.getContext(), routeRequest);
        }
    }
}
