/*
 * Shows a report's score as an animated arc chart with title, score and total texts, an optional
 * difficulty label, and rows of extra info pairs placed by a Flow helper. init inflates the layout
 * and sets up both the ButterKnife binding and the ViewBinder, so it must run before any setter.
 * Each setter returns the panel so calls can be chained.
 */
package com.vallenix.android.business.question.view.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.constraintlayout.helper.widget.Flow;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.chart.ArcProgressView;
import com.vallenix.android.business.question.R;
import com.vallenix.android.common.ui.container.FbConstraintLayout;

import androidx.core.view.ViewCompat;
import unnamed.CollectionUtils2;
import unnamed.ChineseNumberFormatter;
import unnamed.ViewBinder;

/**
 * 报告分数面板
 *
 */

public class ReportScorePanel extends FbConstraintLayout {

    @BindView(R.id.score_chart_view)
    ArcProgressView scoreChartView;
    /**
     * Sets text and visibility of this panel's views by id; null until init runs.
     */
    private ViewBinder viewBinder;

    public ReportScorePanel(Context context) {
        super(context);
    }

    public ReportScorePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportScorePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(R.layout.report_score_panel, this);
        ButterKnife.bind(this);
        viewBinder = new ViewBinder(this);
    }

    public ReportScorePanel setScore(String title, String score, String total, float rate) {
        // The arc is animated from 0.0 to rate on every call, even when the no-score placeholder
        // is shown below.
        scoreChartView.animateTo(0.0F, rate, 1000L);
        viewBinder.setText(R.id.score_title_view, (CharSequence) title)
                .setText(R.id.score, (CharSequence) score)
                .setText(R.id.total_score, (CharSequence) total);
        // The placeholder appears only when all three strings are empty; e.g. title "", score
        // "80", total "" still shows the score group.
        if (CollectionUtils2.isEmpty(title)
                && CollectionUtils2.isEmpty(score)
                && CollectionUtils2.isEmpty(total)) {
            // INVISIBLE keeps the score group's space in the layout, while the placeholder uses
            // GONE when hidden.
            viewBinder.setVisibility(R.id.score_group, View.INVISIBLE)
                    .setVisibility(R.id.no_score, View.VISIBLE);
        } else {
            viewBinder.setVisibility(R.id.score_group, View.VISIBLE)
                    .setVisibility(R.id.no_score, View.GONE);
        }
        return this;
    }

    /**
     * 更新和设置难度信息
     *
     * @param difficulty 难度，不大于 0 时隐藏
     */
    public ReportScorePanel setDifficulty(double difficulty) {
        // Zero or negative hides the label and its shadow together; e.g. 3.5 shows both, with the
        // text built by the formatter from 3.5 and 1.
        if (difficulty <= 0) {
            viewBinder.setVisibility(R.id.report_difficulty_view, false)
                    .setVisibility(R.id.report_difficulty_view_shadow, false);
        } else {
            viewBinder.setVisibility(R.id.report_difficulty_view, true)
                    .setVisibility(R.id.report_difficulty_view_shadow, true)
                    .setText(R.id.report_difficulty_view, (CharSequence) ("难度" + ChineseNumberFormatter.format(difficulty, 1)));
        }

        return this;
    }

    /**
     * 增加一组附加信息
     *
     * @param imageResId 左侧文本的图片资源
     * @param leftText   左侧文本
     * @param rightText  右侧文本
     */
    public ReportScorePanel addAdditionInfo(@DrawableRes int imageResId, String leftText, String rightText) {
        viewBinder.setVisibility(R.id.addition_info_group, View.VISIBLE);
        // Each call appends one left/right pair to the Flow; earlier pairs are never removed, so
        // repeated calls add more rows.
        Flow flow = (Flow) viewBinder.findView(R.id.addition_info_flow);

        // Views are made children of this panel first, because Flow only positions views of its
        // parent ConstraintLayout that it references by id.
        TextView leftView = createAdditionView(imageResId, leftText);
        flow.addView(leftView);

        TextView rightView = createAdditionView(0, rightText);
        // Width 0 means match constraints in ConstraintLayout, so the right text takes the space
        // Flow gives it and aligns to the end instead of wrapping its content.
        rightView.getLayoutParams().width = 0;
        rightView.setGravity(Gravity.END);
        flow.addView(rightView);

        requestLayout();

        return this;
    }

    private TextView createAdditionView(@DrawableRes int drawableResId, String text) {
        // Inflating with attachToRoot false still builds layout params from this panel, which the
        // width override below needs; the view is attached by addView further down.
        TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.report_addition_view,
                this, false);
        textView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        // A unique generated id lets Flow reference each created view separately.
        textView.setId(ViewCompat.generateViewId());

        // 0 means no drawable, which is how the right-hand view is made without an icon.
        if (drawableResId != 0) {
            textView.setCompoundDrawablesWithIntrinsicBounds(drawableResId, 0, 0, 0);
        }
        // Long text is cut to a single line ending in an ellipsis.
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(text);

        addView(textView);

        return textView;
    }

}
