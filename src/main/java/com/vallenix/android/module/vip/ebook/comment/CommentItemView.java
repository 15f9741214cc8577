/*
 * Custom layout that shows one book comment. It displays the avatar, display name, an optional
 * member badge, star score, text and relative time, plus a marker when the comment belongs to the
 * signed-in user. init inflates the item layout into this view and binds the fields, so
 * bindComment works only after init has run. bindComment reads the public fields of an
 * EBookComment and sets each view's content and visibility.
 */
package com.vallenix.android.module.vip.ebook.comment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.vip.R;
import com.vallenix.android.ui.RatingBar;

import unnamed.DateFormatUtils;
import unnamed.EBookComment;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.VipImageUrls;
import unnamed.StringUtils;
import unnamed.UserSession;

public class CommentItemView extends FbLinearLayout {

    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.vip_icon)
    ImageView vipIcon;
    @BindView(R.id.user_name)
    TextView userName;
    @BindView(R.id.comment_score)
    RatingBar scoreBar;
    @BindView(R.id.comment_time)
    TextView timeView;
    @BindView(R.id.comment_content)
    TextView contentView;
    @BindView(R.id.my_comment_tip)
    ImageView myCommentTip;

    public CommentItemView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // attachToRoot true makes the inflated views children of this layout, which
        // ButterKnife.bind(this) then searches.
        inflater.inflate(R.layout.vip_ebook_comment_item, this, true);
        ButterKnife.bind(this);
    }

    public void bindComment(EBookComment comment) {
        if (comment == null) {
            return;
        }

        ImageLoader.with(avatar).load(VipImageUrls.buildNullableImageUrl(comment.avatar))
                .apply(new ImageOptions().circleCrop()
                        .placeholder(R.drawable.user_avatar_default))
                .into(avatar);
        // Falls back to the numeric user id when the nickname is null or empty, so this method
        // always sets some name.
        String userNam = comment.nickName;
        if (TextUtils.isEmpty(userNam)) {
            userNam = String.valueOf(comment.userId);
        }
        userName.setText(userNam);

        // The badge loads only when member info exists and carries a non-empty icon URL.
        if (comment.userMemberInfo != null && !TextUtils.isEmpty(comment.userMemberInfo.getVipIconUrl())) {
            ImageLoader.with(vipIcon).load(comment.userMemberInfo.getVipIconUrl()).into(vipIcon);
        }


        int session = UserSession.getInstance().getUserId();
        // Shown only when the signed-in user's id equals the comment's author id. INVISIBLE rather
        // than GONE keeps the row layout the same either way.
        myCommentTip.setVisibility(session == comment.userId ? VISIBLE : INVISIBLE);

        // A score of zero or less hides the bar, so unrated comments show no stars.
        if (comment.stars > 0) {
            scoreBar.setVisibility(VISIBLE);
            scoreBar.setScore(comment.stars);
        } else {
            scoreBar.setVisibility(GONE);
        }

        // An empty comment hides the text view entirely instead of leaving a blank line.
        if (StringUtils.isEmpty(comment.comment)) {
            contentView.setVisibility(GONE);
        } else {
            contentView.setVisibility(VISIBLE);
            contentView.setText(comment.comment);
        }

        // createdTime is shown as a relative time rather than a fixed date.
        timeView.setText(DateFormatUtils.formatRelativeTime(comment.createdTime));
    }
}
