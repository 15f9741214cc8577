/*
 * A horizontal statistics strip. setRows replaces all children with one equal-width cell per
 * label/value pair, with a thin vertical divider between neighbouring cells. init sets the
 * orientation, full-width layout params and vertical padding, and it stores the Context that the
 * cell and divider builders use. setRows therefore relies on init having run first.
 */
package com.vallenix.android.business.question.view.report;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.business.question.R;
import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.DimenUtils;
import unnamed.DensityUtils;

public class ReportDetailPanel extends FbLinearLayout {

    /**
     * Always the panel itself, so children are added straight to this layout.
     */
    private LinearLayout container;

    /**
     * Kept from init for building the child views in createStatCell and createDivider.
     */
    private Context context;

    public ReportDetailPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ReportDetailPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportDetailPanel(Context context) {
        super(context);
    }

    /**
     * Sets horizontal orientation, full parent width with wrapped height, and 24dp padding above
     * and below.
     */
    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        this.context = context;
        container = this;
        setOrientation(HORIZONTAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(params);

        setPadding(0, DimenUtils.dpToPx(24), 0, DimenUtils.dpToPx(24));

    }

    /**
     * Each row's index 0 is the label and index 1 is the value, so a row shorter than two elements
     * throws ArrayIndexOutOfBoundsException. For 3 rows the children become cell, divider, cell,
     * divider, cell, which is 5 views. An empty array just leaves the panel cleared.
     */
    public void setRows(CharSequence[][] detail) {
        container.removeAllViews();

        for (int i = 0; i < detail.length; i++) {
            container.addView(createStatCell(detail[i][0], detail[i][1]));
            if (i < detail.length - 1) {
                container.addView(createDivider());
            }
        }

    }

    /**
     * Zero width with weight 1 makes every cell take an equal share of the row. The value is added
     * before the label, so the bold 24sp value sits above the 12sp label, which gets an 8dp top
     * margin.
     */
    private View createStatCell(CharSequence title, CharSequence value) {
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER_VERTICAL;
        cell.setLayoutParams(params);

        TextView labelView = new TextView(context);
        labelView.setTextColor(getResources().getColor(R.color.fb_manatee));
        labelView.setTextSize(12);
        LinearLayout.LayoutParams labelViewParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        labelViewParams.topMargin = DensityUtils.dpToPx(8);
        labelView.setLayoutParams(labelViewParams);
        labelView.setText(title);

        TextView valueView = new TextView(context);
        valueView.setTextColor(getResources().getColor(R.color.fb_black));
        valueView.setTextSize(24);
        LinearLayout.LayoutParams valueViewParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        valueViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        valueView.setLayoutParams(valueViewParams);
        valueView.setText(value);
        valueView.setTypeface(Typeface.DEFAULT_BOLD);

        cell.addView(valueView);
        cell.addView(labelView);

        return cell;
    }

    /**
     * The MATCH_PARENT/WRAP_CONTENT arguments are overwritten straight away, giving a 1dp by 20dp
     * line centred vertically.
     */
    private View createDivider() {
        View vertical = new View(context);
        vertical.setBackgroundColor(getResources().getColor(R.color.report_vertical_divider));
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.width = DensityUtils.dpToPx(1);
        params.height = DensityUtils.dpToPx(20);
        params.gravity = Gravity.CENTER_VERTICAL;
        vertical.setLayoutParams(params);
        return vertical;
    }

}
