/*
 * Renders one row of the mini-jam history list from a ShenlunBriefReport. The row shows a title
 * with an optional leading video icon, a date, and either a score block or an unfinished marker.
 * init inflates the row layout into this view and binds its children, which bind then fills.
 */
package com.vallenix.android.module.shenlun.exercise.history.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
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

public class ShenlunMiniJamHistoryItemView extends FbLinearLayout {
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

    public ShenlunMiniJamHistoryItemView(Context context) {
        super(context);
    }

    public ShenlunMiniJamHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShenlunMiniJamHistoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Inflates the layout into this view itself, then ButterKnife fills the annotated fields
        // from the inflated children.
        inflater.inflate(R.layout.shenlun_exercise_history_mini_jam_item_view, this);
        ButterKnife.bind(this);
    }

    public void bind(ShenlunBriefReport item) {
        paperTitleView.setText(buildTitle(item));
        // Submitted reports show the review time and the score; others show the creation time and
        // the unfinished marker. Both branches set both visibilities, so a view bound again does
        // not keep the previous state.
        if (item.isSubmitted()) {
            checkTimeView.setText(DateUtils.formatDate(item.getReviewTime()));
            // The #.# pattern keeps at most one decimal and drops a trailing zero, so 7.26 becomes
            // 7.3 and 12.0 becomes 12.
            String scoreString = new DecimalFormat("#.#").format(item.getScore());
            // A score of -0.0 also equals 0 and would otherwise format as -0, so any zero is
            // forced to the text 0.
            if (item.getScore() == 0) {
                scoreString = "0";
            }
            scoreView.setText(scoreString);
            scoreContainer.setVisibility(VISIBLE);
            unfinishedView.setVisibility(GONE);
        } else {
            checkTimeView.setText(DateUtils.formatDate(item.getCreatedTime()));
            scoreContainer.setVisibility(GONE);
            unfinishedView.setVisibility(VISIBLE);
        }
    }

    // Prefixes the title with a video icon when the report has a video.
    private CharSequence buildTitle(ShenlunBriefReport item) {
        // A null or empty paper name becomes an empty title string.
        String title = StringUtils2.isEmpty(item.getPaperName()) ? "" : item.getPaperName();
        if (!item.hasVideo()) {
            return title;
        }
        SpannableStringBuilder sb = new SpannableStringBuilder();
        Drawable drawable = AppContext.getInstance().getResources().getDrawable(R.drawable.vip_video_icon);
        // A drawable paints within its bounds, so they are set to the intrinsic size before the
        // span uses it.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        CenteredImageSpan span = new CenteredImageSpan(drawable);
        sb.append(" ");
        // The span covers only the first space, which is drawn as the icon; a second space then
        // separates it from the title, giving icon, space, title.
        sb.setSpan(span, 0, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.append(" ").append(title);
        return sb;
    }
}
