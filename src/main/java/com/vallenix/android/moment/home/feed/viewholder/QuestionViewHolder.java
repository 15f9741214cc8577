/*
 * Binds a question row: author header, a free or price label, optional title, highlighted content
 * and first image, and read, comment and like counters. The comment counter's click listener is
 * the only path to detailListener, and taps on the content text or the whole row reach it through
 * callOnClick. Every QuestionActions listener is optional, and a null actions object or listener
 * skips that call. A missing selectListener also hides the feedback control.
 */
package com.vallenix.android.moment.home.feed.viewholder;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.question.data.Question;
import com.vallenix.android.moment.user.data.UserInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.text.DecimalFormat;

import unnamed.MomentAvatarLoader;
import unnamed.CollectionUtils;
import unnamed.DensityUtils;
import unnamed.HighlightSpanHelper;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.LikeAnimator;
import unnamed.MemberIconBinder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import unnamed.QuestionActions;
import unnamed.StringUtils2;
import unnamed.TagSpanHelper;
import unnamed.VipIconHelper;

public class QuestionViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.avatar)
    ImageView avatarView;
    @BindView(R.id.vip_icon)
    ImageView vipIcon;
    @BindView(R.id.name)
    TextView nameView;
    @BindView(R.id.auth)
    TextView authView;
    @BindView(R.id.price_view)
    TextView priceView;
    @BindView(R.id.free_view)
    TextView freeView;
    @BindView(R.id.question_item_title)
    TextView questionTitleView;
    @BindView(R.id.question_content_container)
    ViewGroup questionContentContainer;
    @BindView(R.id.question_item_content)
    TextView questionContentView;
    @BindView(R.id.question_item_img)
    ImageView questionImgView;
    @BindView(R.id.read_count_view)
    TextView readCountView;
    @BindView(R.id.comment_count_view)
    TextView commentCountView;
    @BindView(R.id.like_count_view)
    TextView likeCountView;
    @BindView(R.id.like_anim_view)
    ImageView likeAnimView;
    @BindView(R.id.vip_icon_land)
    ImageView vipIconLand;
    @BindView(R.id.feedback)
    ImageView feedbackView;

    public QuestionViewHolder(ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_question_item_view, parent, false));
    }

    public QuestionViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(Question question, QuestionActions actions) {
        bindAuthor(question.getReplierInfo(), actions);
        // These listeners capture this question and actions, replacing whatever an earlier bind of
        // this holder attached.
        commentCountView.setOnClickListener(v -> onCommentCountClick(actions, question, v));
        questionContentView.setOnClickListener(this::onContentClick);
        itemView.setOnClickListener(this::onItemClick);

        if (question.isFree()) {
            freeView.setVisibility(View.VISIBLE);
            priceView.setVisibility(View.GONE);
        } else {
            // The pattern #.## drops trailing zeros and keeps at most two decimals: 12.5 prints
            // 12.5, 10.0 prints 10, and 3.456 prints 3.46. The result fills the %s of a fixed
            // prefix.
            DecimalFormat format = new DecimalFormat("#.##");
            String price = String.format("价值￥%s", format.format(question.getPrice()));
            priceView.setText(price);
            freeView.setVisibility(View.GONE);
            priceView.setVisibility(View.VISIBLE);
        }

        // The feedback listener is attached only when selectListener exists, which lets
        // onFeedbackClick call it without checks.
        if (actions == null || actions.selectListener == null) {
            feedbackView.setVisibility(View.GONE);
        } else {
            feedbackView.setVisibility(View.VISIBLE);
            feedbackView.setOnClickListener(v -> onFeedbackClick(actions, question, v));
        }

        bindContent(question);
        readCountView.setText(String.valueOf(question.getReadNum()));
        commentCountView.setText(String.valueOf(question.getCommentNum()));
        likeCountView.setText(String.valueOf(question.getLikeNum()));
        likeCountView.setSelected(question.getIsLiked());
        likeCountView.setOnClickListener(v -> onLikeClick(question, actions, v));
    }

    private static void onCommentCountClick(QuestionActions actions, Question question, View view) {
        if (actions != null && actions.detailListener != null) {
            actions.detailListener.apply(question);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onContentClick(View view) {
        // Reuses the comment counter's listener, so a content tap reaches detailListener and also
        // triggers that counter's click tracking.
        commentCountView.callOnClick();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onItemClick(View view) {
        commentCountView.callOnClick();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private static void onFeedbackClick(QuestionActions actions, Question question, View view) {
        actions.selectListener.apply(question);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Computes the display from the question's liked flag and count as they are at the tap,
     * without changing the question here. With 7 likes and not liked it shows 8 and selected; with
     * 7 likes and liked it shows 6 and unselected. The animation plays only when moving to liked,
     * and the action listener runs after the view is updated.
     */
    private void onLikeClick(Question question, QuestionActions actions, View view) {
        if (!question.getIsLiked()) {
            LikeAnimator.playLikeAnimation(likeAnimView, likeCountView);
        }
        likeCountView.setSelected(!question.getIsLiked());
        likeCountView.setText(String.valueOf(question.getLikeNum() + (question.getIsLiked() ? -1 : 1)));
        if (actions != null && actions.actionListener != null) {
            actions.actionListener.apply(question);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Dereferences userInfo without a check, so the question must carry replier info. The name
     * color follows isShowVip, and the auth line is shown only when its text is non-empty.
     */
    private void bindAuthor(UserInfo userInfo, QuestionActions actions) {
        MomentAvatarLoader.loadAvatar(userInfo, avatarView);
        VipIconHelper.setVipIcon(vipIcon, userInfo.getUserRole());
        avatarView.setOnClickListener(v -> onAuthorAvatarClick(actions, userInfo, v));
        MemberIconBinder.bindVipIcon(vipIconLand, userInfo.getMemberInfo(),
                10012931L);
        nameView.setText(userInfo.getDisplayName());
        nameView.setTextColor(nameView.getContext().getResources().getColor(
                userInfo.isShowVip() ? R.color.moment_name_vip : R.color.moment_name_black));
        if (!StringUtils2.isEmpty(userInfo.getAuthInfo())) {
            authView.setVisibility(View.VISIBLE);
            authView.setText(userInfo.getAuthInfo());
        } else {
            authView.setVisibility(View.GONE);
        }
    }

    private static void onAuthorAvatarClick(QuestionActions actions, UserInfo userInfo, View view) {
        if (actions != null && actions.homeListener != null) {
            actions.homeListener.apply(userInfo.getUserId());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Title visibility is decided here, but bindTitle always builds the title text. The container
     * is hidden only when there is neither content text nor an image, and only the first image URL
     * is displayed.
     */
    private void bindContent(Question question) {
        questionTitleView.setVisibility(StringUtils2.isEmpty(question.getTitle()) ? View.GONE : View.VISIBLE);
        bindTitle(question, questionTitleView);

        boolean hasContent = !StringUtils2.isEmpty(question.getContent());
        if (hasContent) {
            SpannableStringBuilder content = new SpannableStringBuilder();
            // Builds the content into an empty builder starting at index 0, applying the content
            // highlights in the yellow color.
            HighlightSpanHelper.appendHighlightedText(question.getContentHighlights(),
                    questionContentView.getResources().getColor(R.color.yellow_default),
                    content, 0, question.getContent());
            questionContentView.setText(content);
            questionContentView.setVisibility(View.VISIBLE);
        } else {
            questionContentView.setVisibility(View.GONE);
        }

        boolean hasImg = !CollectionUtils.isEmpty(question.getImgUrls());
        if (hasImg) {
            loadImage(questionImgView, question.getImgUrls().get(0));
            questionImgView.setVisibility(View.VISIBLE);
        } else {
            questionImgView.setVisibility(View.GONE);
        }
        questionContentContainer.setVisibility(hasContent || hasImg ? View.VISIBLE : View.GONE);
    }

    private void bindTitle(Question question, TextView view) {
        SpannableStringBuilder titleStr = new SpannableStringBuilder();
        // The show-type tag is prepended unless the question is free and its show type is 1. A
        // paid question with type 1 still gets the tag.
        if (!question.isFree() || question.getShowType() != 1) {
            TagSpanHelper.appendShowTypeTag(question.getShowType(), titleStr);
        }
        // start records where the title text begins, after any tag, and is passed to the highlight
        // helper.
        int start = titleStr.length();
        HighlightSpanHelper.appendHighlightedText(question.getTitleHighlights(),
                view.getResources().getColor(R.color.yellow_default),
                titleStr, start, question.getTitle());
        view.setText(titleStr);
    }

    /**
     * Loads the URL with a center crop followed by corners rounded by 5 dp converted to pixels.
     */
    private void loadImage(ImageView imageView, String image) {
        ImageLoader.with(imageView.getContext())
                .load(image)
                .apply(new ImageOptions().transform(new CenterCrop(), new RoundedCorners(
                        DensityUtils.dipToPx(5.0F))))
                .into(imageView);
    }
}
