/*
 * Builds a horizontal row of three cells in code: a vertical report cell holding a label and a
 * score text, a quick practice text button, and a gray panel that starts hidden. Both tappable
 * cells forward their taps to the one OnButtonClickListener passed to
 * setOnClickListener(OnButtonClickListener). While no listener is set, taps do nothing. The cells
 * are public fields, so their text and visibility are set from outside.
 */
package com.vallenix.android.uni.ui.home;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.ui.magic.MagicIntView;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;

/**
 * The older home's row under the banner: the forecast score (a tap opens the user report) and,
 * for courses with quick practice, the quick practice button; without it a plain back panel fills
 * the row.
 */
public class ReportAndPracticeView extends LinearLayout {
    public LinearLayout containerReport;
    public TextView btnScore;
    public View containerQuick;
    public View containerBack;
    private OnButtonClickListener listener;

    public interface OnButtonClickListener {
        void onReportClick();

        void onQuickClick();
    }

    public ReportAndPracticeView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        int padding = UIUtils.dp2px(12);

        containerReport = new LinearLayout(context);
        containerReport.setOrientation(VERTICAL);
        containerReport.setGravity(Gravity.CENTER);
        containerReport.setPadding(padding, padding, padding, padding);
        TextView label = new TextView(context);
        label.setText(R.string.forecast_score);
        containerReport.addView(label);
        btnScore = new TextView(context);
        btnScore.setTextSize(24);
        // The score shows MagicIntView.PLACEHOLDER until the caller writes a number into btnScore.
        btnScore.setText(MagicIntView.PLACEHOLDER);
        containerReport.addView(btnScore);
        containerReport.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReportClick();
                }
            }
        });
        // Zero width with weight 1 splits the row equally among the visible cells, and a GONE cell
        // takes no share. With the back panel hidden, report and quick practice get half each.
        addView(containerReport, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        TextView quick = new TextView(context);
        quick.setText(R.string.home_quick_practice);
        quick.setGravity(Gravity.CENTER);
        quick.setPadding(padding, padding, padding, padding);
        quick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onQuickClick();
                }
            }
        });
        containerQuick = quick;
        // Unlike the report cell, which wraps its content, the quick cell fills the row's height,
        // so its whole area takes taps.
        addView(containerQuick, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        containerBack = new View(context);
        containerBack.setBackgroundColor(0xFFF5F5F5);
        containerBack.setVisibility(GONE);
        addView(containerBack, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * This overloads View.setOnClickListener rather than overriding it, because the parameter type
     * differs. The row itself gets no click listener; only the two cells report taps.
     */
    public void setOnClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }
}
