/*
 * Binds one comment to a list row: sender avatar, VIP icon, name, like count, body text, picture
 * grid, time, delete button and an optional auth badge list. When the comment refers to another
 * user, the body is prefixed with a reply marker and the referred name is coloured. The click
 * handlers on avatar, like count, body, reply button and delete button pass the comment and its
 * bind position to the CommentActionListener when one is given, and the source view passes the
 * comment to callback2. Every handler then reports the click to SensorsDataAutoTrackHelper.
 * bindData replaces all listeners on each call, so a recycled row only acts on its latest comment.
 */
package com.vallenix.android.moment.comment.detail;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.comment.CommentExpandableTextView;
import com.vallenix.android.moment.comment.CommentViewHolder;
import com.vallenix.android.moment.comment.data.Comment;
import com.vallenix.android.moment.user.data.UserInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.Callback2;
import unnamed.MomentDateFormatter;
import unnamed.EventTracker;
import unnamed.MomentAvatarLoader;
import unnamed.PicGridHelper;
import unnamed.UserAuthBinder;
import unnamed.UserSession;
import unnamed.VipIconHelper;

public class PrimaryCommentViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.avatar)
    ImageView avatarView;
    @BindView(R.id.vip_icon)
    ImageView vipIcon;
    @BindView(R.id.name)
    TextView nameView;
    @BindView(R.id.like_count_view)
    TextView likeCountView;
    @BindView(R.id.expand_collapse_text)
    CommentExpandableTextView expandableTextView;
    @BindView(R.id.images)
    RecyclerView images;
    @BindView(R.id.create_time)
    TextView createTimeView;
    @BindView(R.id.replay_comment)
    TextView replayCommentView;
    @BindView(R.id.delete_btn)
    TextView deleteBtn;
    @BindView(R.id.auth_list_view)
    RecyclerView authListView;
    @BindView(R.id.source)
    TextView sourceView;
    /**
     * Fixed at construction; bindData reads it to choose between binding the auth list and hiding
     * it.
     */
    private boolean showAuthList;

    public PrimaryCommentViewHolder(ViewGroup parent, boolean showAuthList) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        this(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.moment_comment_primary_view, parent, false), showAuthList);
    }

    public PrimaryCommentViewHolder(View itemView, boolean showAuthList) {
        super(itemView);
        // Must run before setupGrid, since images is only assigned by the binding.
        ButterKnife.bind(this, itemView);
        this.showAuthList = showAuthList;
        PicGridHelper.setupGrid(images);
    }

    /**
     * The lambdas capture the comment and position of this call, so a click reports the position
     * from the latest bind even if items have since shifted.
     */
    public void bindData(Comment comment, SparseBooleanArray anchorMap,
            final CommentViewHolder.CommentActionListener listener,
            final Callback2<Comment, Boolean> callback2, final int position) {
        MomentAvatarLoader.loadAvatar(comment.getSenderUser(), avatarView);
        VipIconHelper.setVipIcon(vipIcon, comment.getSenderUser().getUserRole());
        avatarView.setOnClickListener(view -> {
            EventTracker.logEvent(30040517L);
            if (listener != null) {
                listener.onAvatarClick(comment, position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        nameView.setText(comment.getSenderUser().getDisplayName());
        nameView.setTextColor(nameView.getContext().getResources().getColor(comment.getSenderUser().isShowVip() ? R.color.moment_name_vip : R.color.moment_name_black));

        setLikeState(comment.isLike(), comment.getLikeNum(), likeCountView);
        // Chooses unlike or like from comment.isLike() at click time and does not flip the state
        // here, so the listener has to update the comment and rebind. Only the like path logs an
        // event, and a null listener still records the click.
        likeCountView.setOnClickListener(view -> {
            if (listener == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (comment.isLike()) {
                listener.onUnlike(comment, position);
            } else {
                EventTracker.logEvent(30020008L);
                listener.onLike(comment, position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        CharSequence charSequence;
        final UserInfo referUser = comment.getReferUser();

        // Example: refer name "Ann" and comment "hi" give "回复@Ann：hi". The span runs from 2 to 2 +
        // 3 + 1 = 6, covering "@Ann". Role 2 takes the feed_like_text colour, and any other role
        // takes blue.
        if (referUser != null) {
            final String content = String.format("回复@%s：%s", referUser.getDisplayName(), comment.getComment());
            SpannableStringBuilder ssb = new SpannableStringBuilder(content);
            final int referNameColor;
            if (referUser.getUserRole() == 2) {
                referNameColor = itemView.getResources().getColor(R.color.feed_like_text);
            } else {
                referNameColor = itemView.getResources().getColor(R.color.feed_comment_text_blue);
            }
            ssb.setSpan(new ForegroundColorSpan(referNameColor), 2, 2 + referUser.getDisplayName().length() + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            charSequence = ssb;
        } else {
            charSequence = new SpannableStringBuilder(comment.getComment());
        }
        expandableTextView.setText(charSequence);
        // Tapping the body triggers a reply just like the reply button, but only this path logs an
        // event.
        expandableTextView.getContentView().setOnClickListener(view -> {
            EventTracker.logEvent(30020006L);
            if (listener != null) {
                listener.onReply(comment, position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        PicGridHelper.bindImages(images, comment.getPics());

        createTimeView.setText(MomentDateFormatter.formatSmartTime(comment.getCreateTime()));

        replayCommentView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onReply(comment, position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // Shown only when the sender id equals the signed-in session user id.
        deleteBtn.setVisibility(comment.getSenderUser().getUserId() == UserSession.getInstance().getUserId()
                ? View.VISIBLE
                : View.GONE);
        deleteBtn.setOnClickListener(view -> {
            if (listener != null) {
                listener.onDeleteClick(comment, position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // This branch sets no visibility itself, and the else branch hides the list.
        if (this.showAuthList) {
            UserAuthBinder.bindAuthList(comment.getSenderUser(), authListView);
        } else {
            authListView.setVisibility(View.GONE);
        }

        sourceView.setOnClickListener(view -> {
            if (callback2 != null) {
                callback2.apply(comment);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * The selected state drives the like look. A count of 0 or less shows the fixed label instead
     * of a number, for example 3 gives "3" and 0 gives "赞".
     */
    public void setLikeState(boolean isLike, int likeCount, TextView likeView) {
        likeView.setSelected(isLike);
        likeView.setText(likeCount > 0 ? String.valueOf(likeCount) : "赞");
    }
}
