/*
 * Renders one report as a row in the history list. init inflates the row layout into this view,
 * binds its four text views and sets a selector background. bindReport then fills the title, a
 * score formatted to one decimal with "分" appended, a difficulty line and the waiting label.
 * bindReport needs init to have run, since it writes to the bound views.
 */
package com.vallenix.android.gufen.history;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.gufen.R;
import com.vallenix.android.gwy.mkds.data.BriefReport;

import unnamed.ChineseNumberFormatter;

public class GufenHistoryItemView extends FbLinearLayout {

    @BindView(R.id.paper_title)
    TextView paperTitleView;
    @BindView(R.id.score)
    TextView scoreView;
    @BindView(R.id.difficulty)
    TextView difficultyView;
    @BindView(R.id.report_waiting)
    TextView reportWaiting;

    public GufenHistoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GufenHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GufenHistoryItemView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // The layout is inflated into this view before ButterKnife.bind, so the bound ids exist
        // when they are looked up.
        inflater.inflate(R.layout.view_item_forecast_history, this);
        ButterKnife.bind(this, this);
        setBackgroundResource(R.drawable.selector_list_item_bg);
    }

    public void bindReport(BriefReport report) {
        paperTitleView.setText(report.getSubject());
        String score = ChineseNumberFormatter.format((float) report.getScore(), 1);
        score += "分";
        scoreView.setText(score);

        // %.1f rounds to one decimal. For example, a difficulty of 3.46 gives "难度：3.5" in a locale
        // that uses a dot as the decimal separator.
        difficultyView.setText(String.format("难度：%.1f", report.getDifficulty()));
        // Both branches set visibility, so a row that is bound again shows the current report's
        // state. GONE also frees the label's space.
        if (report.isHasWaiting()) {
            reportWaiting.setVisibility(VISIBLE);
        } else {
            reportWaiting.setVisibility(GONE);
        }
    }
}
