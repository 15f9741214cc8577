/*
 * Shows one comment in a RecyclerView row: sender avatar and name, an author label, like count,
 * expandable text, images, a preview of the first reply, time, optional identity badges and two
 * menus. bindComment refills the views from a Comment on each bind. It wires taps to small static
 * handlers that record the click for analytics and forward the comment and its row index to a
 * CommentActionListener, which may be null. The more button opens a delete/block sheet whose items
 * carry an action code of 0 or 1, and a long press opens a report/copy sheet handled here.
 */
package com.vallenix.android.moment.comment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.comment.data.Comment;
import com.vallenix.android.moment.user.data.UserInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.MomentAvatarLoader;
import unnamed.BottomSheet;
import unnamed.CenteredImageSpan;
import unnamed.CollectionUtils;
import unnamed.CollectionUtils2;
import unnamed.MomentDateFormatter;
import unnamed.DensityUtils2;
import unnamed.EventTracker;
import unnamed.PicGridHelper;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.UiHelper;
import unnamed.UserAuthBinder;
import unnamed.UserSession;
import unnamed.VipIconHelper;

public class CommentViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.avatar)
    ImageView avatarView;
    @BindView(R.id.name)
    TextView nameView;
    @BindView(R.id.name_author_label)
    View nameAuthorLabel;
    @BindView(R.id.create_time)
    TextView createTimeView;
    @BindView(R.id.moment_feedback)
    View momentFeedback;
    @BindView(R.id.like_count_view)
    TextView likeCountView;
    @BindView(R.id.expand_collapse_text)
    CommentExpandableTextView expandableTextView;
    @BindView(R.id.replay_comment)
    TextView replayCommentView;
    @BindView(R.id.images)
    RecyclerView images;
    /**
     * Preview of one child comment, filled only when the comment has children.
     */
    @BindView(R.id.secondary_comment_container)
    View secondaryCommentContainer;
    @BindView(R.id.secondary_avatar)
    ImageView secondaryAvatarView;
    @BindView(R.id.secondary_receiver_name_author_label)
    View secondary_receiver_name_author_label;
    @BindView(R.id.secondary_sender_name)
    TextView secondarySenderName;
    @BindView(R.id.secondary_comment)
    TextView secondaryCommentView;
    @BindView(R.id.secondary_images)
    RecyclerView secondaryImages;
    @BindView(R.id.comment_item_container)
    ViewGroup rootView;
    @BindView(R.id.view_all_reply)
    TextView viewAllReplyView;
    @BindView(R.id.auth_list_view)
    RecyclerView authListView;
    @BindView(R.id.vip_icon)
    ImageView vipIcon;

    /**
     * 列表中是否显示用户身份标识
     */
    private boolean showAuthList;

    /**
     * Inflates without attaching, as RecyclerView attaches row views itself.
     */
    public CommentViewHolder(ViewGroup parent, boolean showAuthList) {
        this(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.moment_comment_item_view, parent, false),
                showAuthList
        );
    }

    public CommentViewHolder(View itemView, boolean showAuthList) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.showAuthList = showAuthList;
        // Runs after ButterKnife has filled the two RecyclerView fields.
        PicGridHelper.setupGrid(images);
        PicGridHelper.setupGrid(secondaryImages);
    }

    public void bindComment(
            UserInfo feedUserInfo,
            UserInfo momentAuthor,
            Comment comment,
            SparseBooleanArray expandCollapseState,
            CommentActionListener listener,
            int index
    ) {
        // Compared with sender and receiver ids to show the author label and to decide menu
        // access. Holders are reused, so each view's visibility is set in every branch below.
        long momentUserId = comment.getSubjectUserId();
        UserInfo senderUser = comment.getSenderUser();
        MomentAvatarLoader.loadAvatar(senderUser, avatarView);
        VipIconHelper.setVipIcon(vipIcon, comment.getSenderUser().getUserRole());
        avatarView.setOnClickListener(view -> onAvatarClick(listener, comment, index, view));
        nameView.setText(senderUser.getDisplayName());
        nameView.setTextColor(nameView.getContext().getResources().getColor(
                comment.getSenderUser().isShowVip() ? R.color.moment_name_vip : R.color.moment_name_gray));
        nameAuthorLabel.setVisibility(senderUser.getUserId() == momentUserId ? View.VISIBLE : View.GONE);
        updateLikeView(comment.isLike(), comment.getLikeNum(), likeCountView);
        likeCountView.setOnClickListener(view -> onLikeClick(listener, comment, index, view));

        SpanUtils commentSpanUtils = new SpanUtils();
        UserInfo receiverUser = comment.getReferUser();
        // A reply to another user reads 回复@name：text, with only the @name part coloured blue,
        // because SpanUtils styles the segment appended last. A plain comment may instead start
        // with the top-comment icon and a 5 dp gap.
        if (receiverUser != null) {
            commentSpanUtils
                    .append("回复")
                    .append("@" + receiverUser.getDisplayName())
                    .setForegroundColor(itemView.getResources().getColor(R.color.feed_comment_text_blue))
                    .append("：" + comment.getComment());

        } else {
            if (comment.isTopComment()) {
                commentSpanUtils.appendImage(R.drawable.moment_top_comment, 2).appendSpace(DensityUtils2.dpToPx(5.0F));
            }
            commentSpanUtils.append(comment.getComment());
        }
        expandableTextView.setText(commentSpanUtils.create());
        expandableTextView.getContentView().setOnClickListener(view -> onContentClick(listener, comment, index, view));

        PicGridHelper.bindImages(images, comment.getPics());

        //处理多层回复的评论
        if (CollectionUtils.isEmpty(comment.getChildComments())) {
            secondaryCommentContainer.setVisibility(View.GONE);
        } else {
            secondaryCommentContainer.setVisibility(View.VISIBLE);
            // Only the first child is shown even when there are more; the count line below points
            // to the rest.
            Comment secondaryComment = comment.getChildComments().get(0);
            UserInfo secondarySenderUser = secondaryComment.getSenderUser();
            secondaryCommentView.setText(secondaryComment.getComment());
            PicGridHelper.bindImages(secondaryImages, secondaryComment.getPics());

            // The name line is the sender cut to 12 characters, a 4 dp gap, an 8 dp arrow, another
            // 4 dp gap, then the receiver ellipsized so both names together stay within 14
            // characters.
            String truncatedSenderName = truncateName(secondarySenderUser.getDisplayName(), 12);
            String reverseReceiverName;
            SpannableStringBuilder nameBuilder = new SpannableStringBuilder();
            appendSpans(nameBuilder, truncatedSenderName);
            UserInfo secondaryReceiverUser = secondaryComment.getReferUser();
            // Without its own referred user, the child is treated as replying to the parent
            // comment's sender, and the author label follows whichever receiver is used.
            if (secondaryReceiverUser != null) {
                reverseReceiverName = secondaryReceiverUser.getDisplayName();
                secondary_receiver_name_author_label.setVisibility(secondaryReceiverUser.getUserId() == momentUserId ? View.VISIBLE : View.GONE);

            } else {
                reverseReceiverName = senderUser.getDisplayName();
                secondary_receiver_name_author_label.setVisibility(senderUser.getUserId() == momentUserId ? View.VISIBLE : View.GONE);
            }
            if (CollectionUtils2.isNotEmpty(reverseReceiverName)) {
                // Each gap and the arrow sit on a single space character that carries the span,
                // because a span needs a text range.
                appendSpans(nameBuilder, " ", new FixedWidthSpan(DensityUtils2.dpToPx(4.0F)));
                Drawable arrowDrawable = itemView.getResources().getDrawable(R.drawable.moment_view_more_reply_arrow);
                arrowDrawable.setBounds(0, 0, DensityUtils2.dpToPx(8.0F), DensityUtils2.dpToPx(8.0F));
                appendSpans(nameBuilder, " ", new CenteredImageSpan(arrowDrawable));
                appendSpans(nameBuilder, " ", new FixedWidthSpan(DensityUtils2.dpToPx(4.0F)));
                String truncatedReverseReceiver = ellipsizeName(reverseReceiverName, truncatedSenderName.length());
                appendSpans(nameBuilder, truncatedReverseReceiver);
            }

            secondarySenderName.setText(nameBuilder);
            MomentAvatarLoader.loadAvatar(secondarySenderUser, secondaryAvatarView);
            // Shown only with more than one reply; for example, 5 gives 查看全部5条回复 (view all 5
            // replies) with a right arrow.
            if (comment.getChildCommentNum() > 1) {
                viewAllReplyView.setVisibility(View.VISIBLE);
                viewAllReplyView.setText(String.format("查看全部%s条回复", comment.getChildCommentNum()));
                Drawable rightArrow = itemView.getResources().getDrawable(R.drawable.moment_view_more_reply_blue_arrow);
                // setCompoundDrawables uses the drawable's existing bounds, so they are set first,
                // to 9 dp.
                rightArrow.setBounds(0, 0, UiHelper.dpToPx(9), UiHelper.dpToPx(9));
                viewAllReplyView.setCompoundDrawables(null, null, rightArrow, null);
                viewAllReplyView.setCompoundDrawablePadding(UiHelper.dpToPx(2));
            } else {
                viewAllReplyView.setVisibility(View.GONE);
            }
            secondaryCommentContainer.setOnClickListener(view -> onSecondaryClick(listener, comment, index, view));
        }

        createTimeView.setText(MomentDateFormatter.formatSmartTime(comment.getCreateTime()));
        replayCommentView.setOnClickListener(view -> onReplyClick(listener, comment, index, view));

        // Badges are bound only when the constructor was given true; otherwise the list is hidden.
        if (showAuthList) {
            UserAuthBinder.bindAuthList(senderUser, authListView);
        } else {
            authListView.setVisibility(View.GONE);
        }

        // The more button is reset to hidden, then shown when the current user is the subject
        // user, the sender, momentAuthor or the referred user. The last two ids default to -1 when
        // momentAuthor or the referred user is null.
        int userId = UserSession.getInstance().getUserId();
        long momentUserIdForDelete = momentAuthor == null ? -1 : momentAuthor.getUserId();
        long receiverUserIdForDelete = comment.getReferUser() == null ?
                -1 : comment.getReferUser().getUserId();
        momentFeedback.setVisibility(View.GONE);
        if (userId == momentUserId
                || senderUser.getUserId() == userId
                || momentUserIdForDelete == userId
                || receiverUserIdForDelete == userId) {
            momentFeedback.setVisibility(View.VISIBLE);
        }
        // The arguments are positional, so the subject user id arrives as showMoreMenu's
        // momentAuthorId and momentAuthor's id arrives as its momentUserId.
        momentFeedback.setOnClickListener(view -> {
            showMoreMenu(senderUser, userId, momentUserId, momentUserIdForDelete,
                    receiverUserIdForDelete, listener, comment, index, view);
        });

        // The content view takes its own clicks, so it gets the long-press listener too; otherwise
        // pressing the text would not reach the row's listener.
        View.OnLongClickListener longClick = view -> showCommentMenu(senderUser, comment, view);
        rootView.setLongClickable(true);
        rootView.setOnLongClickListener(longClick);
        expandableTextView.getContentView().setLongClickable(true);
        expandableTextView.getContentView().setOnLongClickListener(longClick);
    }

    private static void onAvatarClick(CommentActionListener listener,
                                      Comment comment,
                                      int index,
                                      View view) {
        EventTracker.logEvent(30040517L);
        if (listener != null) {
            listener.onAvatarClick(comment, index);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Reads the like state from the comment at tap time, so it follows whatever the listener
     * updated since binding. Only likes log an event, and a null listener still records the view
     * click.
     */
    private static void onLikeClick(CommentActionListener listener, Comment comment, int index, View view) {
        if (listener == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (comment.isLike()) {
            listener.onUnlike(comment, index);
        } else {
            EventTracker.logEvent(30020008L);
            listener.onLike(comment, index);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Tapping the text starts a reply, like the reply button, but also logs an event.
     */
    private static void onContentClick(CommentActionListener listener, Comment comment, int index, View view) {
        EventTracker.logEvent(30020006L);

        if (listener != null) {
            listener.onReply(comment, index);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private static void onSecondaryClick(CommentActionListener listener, Comment comment, int index, View view) {
        if (listener != null) {
            listener.onSecondaryCommentClick(comment, index);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private static void onReplyClick(CommentActionListener listener, Comment comment, int index, View view) {
        if (listener != null) {
            listener.onReply(comment, index);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Delete is offered when the current user is momentAuthorId or the sender. Block is never
     * offered to the sender; it is offered when the user is momentAuthorId, or else is
     * momentUserId, or else is receiverUserId. The last two tests exclude each other on
     * momentUserId, so at most one block item is added.
     */
    static void showMoreMenu(
            UserInfo user,
            int userId,
            long momentAuthorId,
            long momentUserId,
            long receiverUserId,
            CommentActionListener listener,
            Comment comment,
            int commentIndex,
            View view
    ) {
        BottomSheet bottomSheet = new BottomSheet();
        bottomSheet.setCancelText(view.getResources().getString(R.string.cancel));
        long commentSenderId = user.getUserId();
        boolean isUserCanDelete = (userId == momentAuthorId) || (commentSenderId == userId);
        if (isUserCanDelete) {
            // The second argument is the action code read back from item.textColor on selection,
            // so the handler does not depend on positions, which shift when delete is absent.
            bottomSheet.addItemWithColor("删除该评论", 0);
        }
        if (userId == momentAuthorId) {//作者
            if (commentSenderId != userId) {
                bottomSheet.addItemWithColor("拉黑该用户", 1);
            }
        } else {//非作者
            if (userId == momentUserId && commentSenderId != userId) {
                bottomSheet.addItemWithColor("拉黑该用户", 1);
            }
            if (userId != momentUserId && commentSenderId != userId && userId == receiverUserId) {
                bottomSheet.addItemWithColor("拉黑该用户", 1);
            }
        }
        bottomSheet.setItemClickListener((position, item) -> {
            onMenuItemSelected(listener, comment, commentIndex, position, item);
        });
        bottomSheet.show(view);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private static void onMenuItemSelected(CommentActionListener listener,
                                           Comment comment,
                                           int commentIndex,
                                           int position,
                                           BottomSheet.BottomSheetItem item) {
        // With no listener a selection does nothing, and a code other than 0 or 1 matches no case.
        if (listener == null) {
            return;
        }
        switch (item.textColor) {
            case 0:
                listener.onDeleteClick(comment, commentIndex);
                EventTracker.logEvent(30080017L);
                break;
            case 1:
                listener.onBlockUser(comment, commentIndex);
                EventTracker.logEvent(30080016L);
                break;
        }
    }

    /**
     * Returning true consumes the long press so no click also fires. Items are matched by
     * position, 0 for report and 1 for copy.
     */
    private boolean showCommentMenu(UserInfo user, Comment comment, View v) {
        new BottomSheet().addItem("举报").addItem("复制")
                .setCancelText("取消")
                .setItemClickListener((position, item) -> {
                    handleMenuAction(user, comment, position, item);
                })
                .show(this.rootView);
        return true;
    }

    private void handleMenuAction(UserInfo user, Comment comment, int position,
                                  BottomSheet.BottomSheetItem bottomSheetItem) {
        if (position == 0) {
            // The report page receives "name：comment" as content plus the comment id.
            RouteRequest routeRequest = new RouteRequest.Builder()
                    .setUrl("/feed/comment/complain")
                    .putParam("content", String.format("%s：%s", user.getDisplayName(), comment.getComment()))
                    .putParam("commentId", comment.getId())
                    .build();
            Router.getInstance().open(this.rootView.getContext(), routeRequest);
        } else if (position == 1) {
            ClipboardManager clipboard = (ClipboardManager) itemView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies only the comment body, under an empty clip label.
            ClipData clip = ClipData.newPlainText("", comment.getComment());
            clipboard.setPrimaryClip(clip);
            ToastUtils.showShort("已复制");
        }
    }

    public void updateLikeView(boolean like, int likeNum, TextView likeCountView) {
        likeCountView.setSelected(like);
        // The selected state carries liked or not; zero or negative counts show the word 赞 (like)
        // instead of a number.
        likeCountView.setText(likeNum <= 0 ? "赞" : String.valueOf(likeNum));
    }

    /**
     * Appends content and applies every given span over exactly that new text; null content
     * becomes one space so the spans still get a range. Spans are inclusive-exclusive: text later
     * inserted at their start joins the span, but text at their end does not.
     */
    private void appendSpans(SpannableStringBuilder ssb, String content, Object... spans) {
        if (content == null) {
            content = " ";
        }
        int pos = ssb.length();
        int stop = pos + content.length();
        ssb.append(content);
        for (int i = 0; spans != null && i < spans.length; i++) {
            ssb.setSpan(spans[i], pos, stop, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Draws nothing, only reserves a fixed horizontal width.
     */
    public static class FixedWidthSpan extends ReplacementSpan {
        /**
         * Width in pixels from the caller, returned for any text the span covers.
         */
        private int width;

        public FixedWidthSpan(int width) {
            this.width = width;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return width;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

        }
    }

    /**
     * Keeps at most maxLength leading characters; for example, a 16-character name with 12 keeps
     * the first 12, and empty input gives "".
     */
    private static String truncateName(String orig, int maxLength) {
        if (CollectionUtils2.isEmpty(orig)) {
            return "";
        }
        int trunclength = Math.min(orig.length(), maxLength);
        return orig.substring(0, trunclength);
    }

    /**
     * Keeps sender and receiver names together within 14 characters, ellipsizing the receiver name.
     */
    private static String ellipsizeName(String orig, int senderLength) {
        if (CollectionUtils2.isEmpty(orig)) {
            return "";
        }
        // Example: sender length 12 and receiver "Zed" give 3 + 12 = 15 > 14, so 2 characters
        // stay, giving "Ze...". The only caller passes a sender of at most 12 characters, so at
        // least 2 characters remain and substring stays in range.
        int maxLength = 14;
        if (orig.length() + senderLength <= maxLength) {
            return orig;
        }
        int truncLength = maxLength - senderLength;
        return orig.substring(0, truncLength) + "...";
    }

    /**
     * Each callback gets the comment and the index passed to bindComment, which is fixed when the
     * row is bound.
     */
    public interface CommentActionListener {

        void onDeleteClick(Comment comment, int index);

        void onLike(Comment comment, int index);

        void onUnlike(Comment comment, int index);

        void onReply(Comment comment, int index);

        void onSecondaryCommentClick(Comment comment, int index);

        void onAvatarClick(Comment comment, int index);

        void onBlockUser(Comment comment, int index);
    }

}
