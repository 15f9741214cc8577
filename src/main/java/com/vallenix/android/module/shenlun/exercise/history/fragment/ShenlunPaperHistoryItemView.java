/*
 * Shows one paper entry of the practice history from a ShenlunBriefReport. init inflates the paper
 * item layout into this view and lets ButterKnife fill the view fields, and bind depends on those
 * fields being set. bind puts in the title from buildTitle, then a review time and score for a
 * submitted report, or a creation time and the unfinished marker for one that is not. buildTitle
 * puts a video icon in front of the paper name when the report has video.
 */
package com.vallenix.android.module.shenlun.exercise.history.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.shenlun.R;
import com.vallenix.android.module.shenlun.exercise.history.data.ShenlunBriefReport;

import java.text.DecimalFormat;

import unnamed.AppContext;
import unnamed.CenteredImageSpan;
import unnamed.DateUtils;
import unnamed.StringUtils2;

public class ShenlunPaperHistoryItemView extends FbLinearLayout {

    @BindView(R.id.paper_title)
    TextView paperTitleView;

    @BindView(R.id.check_time)
    TextView checkTimeView;

    @BindView(R.id.score_view)
    TextView scoreView;

    @BindView(R.id.score_container)
    ViewGroup scoreContainer;
    @BindView(R.id.unfinished_view)
    TextView unfinishedView;

    public ShenlunPaperHistoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ShenlunPaperHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShenlunPaperHistoryItemView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.shenlun_exercise_history_paper_item_view, this);
        ButterKnife.bind(this);
    }

    public void bind(ShenlunBriefReport item) {
        paperTitleView.setText(buildTitle(item));
        // Each branch sets the visibility of both the score container and the unfinished view, so
        // a reused view never keeps the state of the row it showed before.
        if (item.isSubmitted()) {
            checkTimeView.setText("批改时间：" + DateUtils.formatDate(item.getReviewTime()));
            // 保留一位小数
            String scoreString = new DecimalFormat("#.#").format(item.getScore());
            // 当分数为0时，不带小数点展示
            scoreString = item.getScore() == 0 ? "0" : scoreString;
            // The "#.#" pattern drops a trailing zero, so 7.0 shows as "7" and 7.36 shows as
            // "7.4".
            scoreView.setText(scoreString);
            scoreContainer.setVisibility(View.VISIBLE);
            unfinishedView.setVisibility(View.GONE);
        } else {
            checkTimeView.setText("创建时间：" + DateUtils.formatDate(item.getCreatedTime()));
            // 未提交
            scoreContainer.setVisibility(View.GONE);
            unfinishedView.setVisibility(View.VISIBLE);
        }
    }

    private CharSequence buildTitle(final ShenlunBriefReport item) {
        // Falls back to an empty string whenever StringUtils2.isEmpty reports the name as empty.
        String paperName  = StringUtils2.isEmpty((CharSequence) item.getPaperName()) ? "" : item.getPaperName();

        if (!item.hasVideo()) {
            return paperName;
        }

        // The result is a one-space placeholder at index 0 that the icon span covers, then a space
        // as a gap, then the name. For example, "Paper A" becomes "[icon] Paper A".
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Drawable drawable = AppContext.get().getResources().getDrawable(R.drawable.vip_video_icon);
        // A Drawable starts with empty bounds, so without its intrinsic size the span would draw
        // no icon.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
        builder.append(" ");
        // The span covers only [0, 1). Because its end is exclusive, the space and name appended
        // later are not pulled into the image span.
        builder.setSpan(imageSpan, 0, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(" ");
        builder.append(paperName);
        return builder;
    }
}
