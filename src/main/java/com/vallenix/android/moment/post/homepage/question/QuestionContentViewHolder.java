/*
 * Renders one question row in a RecyclerView list and decides what taps on it do. bind fills the
 * title, content, first image, status line and read, comment and like counters from a Question. It
 * also wires three click handlers: the whole row, the content text (which forwards to the row) and
 * the like counter. Row taps branch on the question's status and on whether the signed-in user is
 * the question's replier, then show a toast, open the answer route or hand the question to the
 * detail listener. The like handler updates the counter on screen from the question's current
 * state and passes the question to the action listener.
 */
package com.vallenix.android.moment.post.homepage.question;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.Transformation;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.question.data.Question;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

import unnamed.EventTracker;
import unnamed.HighlightSpanHelper;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.LikeAnimator;
import unnamed.CenteredImageSpan;
import unnamed.CollectionUtils;
import unnamed.DensityUtils;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import unnamed.QuestionActions;
import unnamed.Router;
import unnamed.RouteRequest;
import unnamed.StringUtils2;
import unnamed.TagSpanHelper;
import unnamed.UserSession;

public class QuestionContentViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.question_item_title)
    TextView questionTitleView;
    @BindView(R.id.question_content_container)
    ViewGroup questionContentContainer;
    @BindView(R.id.question_item_img)
    ImageView questionImgView;
    @BindView(R.id.question_item_content)
    TextView questionContentView;
    @BindView(R.id.status_text)
    TextView statusView;

    /**
     * Shown by bindStatus only for statuses outside 1, 2, 3, 4 and 6; hidden for all of those.
     */
    @BindView(R.id.actions_container)
    View actionsContainer;
    @BindView(R.id.read_count_view)
    TextView readCountView;
    @BindView(R.id.comment_count_view)
    TextView commentCountView;
    @BindView(R.id.like_count_view)
    TextView likeCountView;
    /**
     * Target of the like animation, which plays only when the question is not yet liked.
     */
    @BindView(R.id.like_anim_view)
    ImageView likeAnimView;

    /**
     * Inflates the row layout without attaching it to parent, because RecyclerView adds item views
     * itself.
     */
    public QuestionContentViewHolder(ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_question_user_item_view, parent, false));
    }

    public QuestionContentViewHolder(View itemView) {
        super(itemView);

        // Fills every @BindView field from itemView; the fields stay null until this runs.
        ButterKnife.bind(this, itemView);
    }

    /**
     * Preconditions: question.getReplierInfo() must be non-null, because both the click handler
     * and bindStatus read its user id, and actions must be non-null for a like tap to work.
     * Listeners are replaced on every bind, so a recycled holder acts on the latest question.
     */
    public void bind(Question question, QuestionActions actions) {
        itemView.setOnClickListener(v -> handleItemClick(question, actions, v));
        // The content text forwards its tap to the row, so tapping either one runs
        // handleItemClick.
        questionContentView.setOnClickListener(this::clickItemView);
        bindContent(question);
        bindStatus(question);
        readCountView.setText(String.valueOf(question.getReadNum()));
        commentCountView.setText(String.valueOf(question.getCommentNum()));
        likeCountView.setText(String.valueOf(question.getLikeNum()));
        // The selected state drives the liked look of the counter.
        likeCountView.setSelected(question.getIsLiked());
        likeCountView.setOnClickListener(v -> toggleLike(question, actions, v));
    }

    /**
     * isSelfQuestion is true when the signed-in user is the question's replier. Statuses 3, 4 and
     * 6 stop everyone with a toast, statuses 2 and 1 stop only the replier, and every other case
     * falls through to the detail listener. Each exit path records the click with the analytics
     * helper.
     */
    private void handleItemClick(Question question, QuestionActions actions, View v) {
        boolean isSelfQuestion = question.getReplierInfo().getUserId() == UserSession.getInstance().getUserId();
        if (isSelfQuestion) {
            // The event is logged only for the replier, mapping status 1 to "1", 2 to "4", 3, 4
            // and 6 to "3", and 5 to "2"; any other status logs nothing.
            switch (question.getStatus()) {
                case 1:
                    EventTracker.logEvent(30060012L, "questiontype", "1");
                    break;
                case 2:
                    EventTracker.logEvent(30060012L, "questiontype", "4");
                    break;
                case 3:
                case 4:
                case 6:
                    EventTracker.logEvent(30060012L, "questiontype", "3");
                    break;
                case 5:
                    EventTracker.logEvent(30060012L, "questiontype", "2");
                    break;
            }
        }
        // These statuses are checked before the replier-only ones, so they block the replier too.
        if (question.getStatus() == 3) {
            ToastUtils.showShort(isSelfQuestion ? "抱歉，您已关闭该问题" : "抱歉，该问题已被答主关闭");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (question.getStatus() == 4) {
            ToastUtils.showShort("抱歉，该问题已超时");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (question.getStatus() == 6) {
            ToastUtils.showShort("抱歉，该问题未通过审核");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (question.getStatus() == 2 && isSelfQuestion) {
            ToastUtils.showShort("小助手正在审核，请耐心等待~");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // The replier of a status-1 question goes straight to the answer route; for example, id 42
        // opens /moment/question/answer/42, and Locale.US keeps the digits ASCII.
        if (question.getStatus() == 1 && isSelfQuestion) {
            RouteRequest request = new RouteRequest.Builder()
                    .setUrl(String.format(Locale.US, "/moment/question/answer/%d", Long.valueOf(question.getId())))
                    .build();
            Router.getInstance().open(itemView.getContext(), request);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Reached by non-repliers on statuses 1 and 2 and by everyone on other statuses. If
        // actions or its listener is missing, the tap does nothing except record the click.
        if (actions != null && actions.detailListener != null) {
            actions.detailListener.apply(question);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void clickItemView(View v) {
        itemView.callOnClick();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The view shows the toggled state computed from the question's current values, so an unliked
     * question with 10 likes becomes selected with 11. The Question itself is not changed here;
     * the action listener receives it as it was.
     */
    private void toggleLike(Question question, QuestionActions actions, View v) {
        if (!question.getIsLiked()) {
            LikeAnimator.playLikeAnimation(likeAnimView, likeCountView);
        }
        likeCountView.setSelected(!question.getIsLiked());
        likeCountView.setText(String.valueOf(
                question.getLikeNum() + (question.getIsLiked() ? -1 : 1)));
        // Unlike handleItemClick, this method uses actions without a null check.
        if (actions.actionListener != null) {
            actions.actionListener.apply(question);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Each piece is hidden when it is empty, and the container is hidden when both content and
     * image are missing, so no blank block is left.
     */
    private void bindContent(Question question) {
        boolean hasTitle = !StringUtils2.isEmpty(question.getTitle());
        questionTitleView.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
        // bindTitle runs even when the title view is hidden.
        bindTitle(question, questionTitleView);

        boolean hasContent = !StringUtils2.isEmpty(question.getContent());
        if (hasContent) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // Highlights are applied from offset 0 of the content, in the yellow_default colour.
            HighlightSpanHelper.appendHighlightedText(question.getContentHighlights(), questionContentView.getResources().getColor(R.color.yellow_default), ssb, 0, question.getContent());
            questionContentView.setText(ssb);
            questionContentView.setVisibility(View.VISIBLE);
        } else {
            questionContentView.setVisibility(View.GONE);
        }
        boolean hasImage = !CollectionUtils.isEmpty(question.getImgUrls());
        if (hasImage) {
            // Only the first image URL is shown.
            loadImage(questionImgView, question.getImgUrls().get(0));
            questionImgView.setVisibility(View.VISIBLE);
        } else {
            questionImgView.setVisibility(View.GONE);
        }
        questionContentContainer.setVisibility(hasContent || hasImage ? View.VISIBLE : View.GONE);
    }

    /**
     * Statuses 3, 4 and 6 get the plain title; every other status gets an optional show-type tag
     * followed by the highlighted title. The tag is added unless the question is free and has show
     * type 1. Highlights start at ssb.length(), so their offsets land after any tag text.
     */
    private void bindTitle(Question question, TextView tv) {
        boolean shouldSetDefaultColor = question.getStatus() != 3
                && question.getStatus() != 4
                && question.getStatus() != 6;

        if (shouldSetDefaultColor) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            if (!question.isFree() || question.getShowType() != 1) {
                TagSpanHelper.appendShowTypeTag(question.getShowType(), ssb);
            }
            HighlightSpanHelper.appendHighlightedText(question.getTitleHighlights(), tv.getResources().getColor(R.color.yellow_default),
                    ssb, ssb.length(), question.getTitle());
            tv.setText(ssb);
        } else {
            tv.setText(question.getTitle());
        }
    }

    /**
     * Sets colours, the status line and whether the counters show. default is written before case
     * 3, but Java still matches 3, 4 and 6 to their own cases, so default covers only statuses
     * outside 1, 2, 3, 4 and 6, such as 5.
     */
    private void bindStatus(Question question) {
        boolean isSelfQuestion = question.getReplierInfo().getUserId() == UserSession.getInstance().getUserId();

        switch (question.getStatus()) {
            case 1:
                questionTitleView.setTextColor(Color.parseColor("#3C464F"));
                questionContentView.setTextColor(Color.parseColor("#8A9095"));
                actionsContainer.setVisibility(View.GONE);
                statusView.setVisibility(View.VISIBLE);
                statusView.setTextColor(Color.parseColor("#FF7052"));
                // Only the replier sees the remaining time; everyone else sees the pending label.
                statusView.setText(isSelfQuestion
                        ? String.format("剩余回答时间：%s", formatRestTime(question.getRestTime())) : "待解答");
                break;
            case 2:
                questionTitleView.setTextColor(Color.parseColor("#3C464F"));
                questionContentView.setTextColor(Color.parseColor("#8A9095"));
                actionsContainer.setVisibility(View.GONE);
                statusView.setVisibility(View.VISIBLE);
                statusView.setTextColor(Color.parseColor("#FF7052"));
                statusView.setText(isSelfQuestion ? "待审核" : "待解答");
                break;
            default:
                questionTitleView.setTextColor(Color.parseColor("#3C464F"));
                questionContentView.setTextColor(Color.parseColor("#8A9095"));
                actionsContainer.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.GONE);
                break;
            case 3:
                questionTitleView.setTextColor(Color.parseColor("#3C464F"));
                questionContentView.setTextColor(Color.parseColor("#8A9095"));
                actionsContainer.setVisibility(View.GONE);
                statusView.setVisibility(View.VISIBLE);
                statusView.setTextColor(Color.parseColor("#FF6600"));
                String reasonStr = question.getRejectReasonStr();
                String additionalReason = question.getRejectReasonText();

                // For example, reason A with extra text B gives 被拒绝：A（B）; the bracketed part is
                // dropped when the extra text is empty.
                String text = "被拒绝：" + reasonStr;
                if (!StringUtils2.isEmpty(additionalReason)) {
                    text += "（" + additionalReason + "）";
                }

                // The icon span covers one leading space, and a second space separates it from the
                // text, which gives icon, gap, then the reason.
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                Drawable drawable = itemView.getContext().getResources().getDrawable(R.drawable.moment_question_status_reject);
                // Bounds must be set before the span can measure and draw the drawable.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
                ssb.append(" ");
                ssb.setSpan(imageSpan, 0, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ssb.append(" " + text);
                statusView.setText(ssb);
                break;
            case 4:
            case 6:
                questionTitleView.setTextColor(Color.parseColor("#B1B5B9"));
                questionContentView.setTextColor(Color.parseColor("#B1B5B9"));
                actionsContainer.setVisibility(View.GONE);
                statusView.setVisibility(View.VISIBLE);
                statusView.setTextColor(Color.parseColor("#B1B5B9"));
                statusView.setText("已关闭");
                break;
        }
    }

    /**
     * Formats a millisecond duration with at most two units. 7,380,000 gives 2小时3分钟 (2 hours, and
     * the 180,000 ms left is 3 minutes); 295,200,000 gives 3天10小时. Under an hour only whole
     * minutes show, so any value below 60,000 yields 0分钟. The smaller unit is appended whenever
     * the remainder is non-zero, even when it truncates to 0.
     */
    public static String formatRestTime(long restTime) {
        if (restTime < 3600000L) {// 1 小时到秒都没有，只显示 分钟
            return restTime / 60000L + "分钟";
        }

        if (restTime < 86400000L) {// 24小时到秒都没有，显示 2小时3分钟
            String time = restTime / 3600000L + "小时";
            long rest = restTime % 3600000L;
            if (rest > 0) {
                time += rest / 60000L + "分钟";
            }
            return time;
        }

        // 超过24小时，显示 3天10小时
        String time = restTime / 86400000L + "天";
        long rest = restTime % 86400000L;
        if (rest > 0) {
            time += rest / 3600000L + "小时";
        }
        return time;

    }

    /**
     * Centre-crops first and then rounds the corners by 5 dp, so the corners are cut on the
     * cropped bitmap.
     */
    private void loadImage(ImageView iv, String url) {
        ImageLoader.with(iv.getContext())
                .load(url)
                .apply(new ImageOptions()
                        .transforms(new Transformation[]{new CenterCrop(),
                                new RoundedCorners(DensityUtils.dp2px(5.0F))})
                ).into(iv);
    }
}
