/*
 * A panel that inflates view_report_position_panel and shows an optional title, an optional
 * position name and a three-cell statistics strip. The strip holds the user's rank out of the
 * number of people, the top score and the average score. The double overload formats the scores
 * and then passes them to the String overload. That overload builds the rows with buildStatRows
 * and hands them to the nested ReportDetailPanel. buildStatRows is static, so callers can build
 * the same rows on their own, including the grey placeholder rows used while loading.
 */
package com.vallenix.android.business.question.view.report;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.business.question.R;
import com.vallenix.android.common.ui.container.FbLinearLayout;

import java.text.DecimalFormat;

import unnamed.CollectionUtils2;
import unnamed.StringUtils2;

public class ReportPositionDetailPanel extends FbLinearLayout {

    @BindView(R.id.title_view)
    TextView titleView;

    @BindView(R.id.position_text_view)
    TextView positionTextView;

    @BindView(R.id.position_score_stat)
    ReportDetailPanel reportDetailPanel;

    public ReportPositionDetailPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ReportPositionDetailPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportPositionDetailPanel(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_report_position_panel, this);
        ButterKnife.bind(this);
    }

    /**
     * "#.#" keeps at most one decimal and drops a trailing zero. 90.0 shows as "90" and 85.67 as
     * "85.7".
     */
    public void setPositionDetail(String title, String positionName, int position, int peopleNum, double topScore, double averageScore) {
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        String formatTop = decimalFormat.format(topScore);
        String formatAverage = decimalFormat.format(averageScore);
        setPositionDetail(title, positionName, position, peopleNum, formatTop, formatAverage);
    }

    public void setPositionDetail(String title, String positionName, int position, int peopleNum, String topScore, String averageScore) {
        CharSequence[][] detail = buildStatRows(false, position, peopleNum, topScore, averageScore, getResources());
        showDetail(title, positionName, detail);
    }

    /**
     * Removes the 24dp vertical padding that ReportDetailPanel.init sets, so the strip sits flush
     * inside this panel's layout.
     */
    private void showDetail(String title, String positionName, CharSequence[][] detail) {
        reportDetailPanel.setPadding(0, 0, 0, 0);

        if(CollectionUtils2.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }

        // The title and the position name are each shown with their text, or set to GONE when the
        // matching isEmpty check passes.
        if (StringUtils2.isEmpty((CharSequence) positionName)) {
            positionTextView.setVisibility(GONE);
        } else {
            positionTextView.setText(positionName);
            positionTextView.setVisibility(VISIBLE);
        }

        reportDetailPanel.setRows(detail);
    }

    /**
     * Always returns three label/value pairs, in the order rank, top score and average score. When
     * loading is true, all three values share one grey placeholder and the numeric arguments are
     * ignored.
     */
    public static CharSequence[][] buildStatRows(boolean loading, int position, int peopleNum, String topScore, String averageScore, Resources res) {
        CharSequence loadingString = new SpanUtils().append("统计中").setForegroundColor(res.getColor(R.color.fb_gray)).create();

        CharSequence[][] statRows = new CharSequence[3][2];
        statRows[0][0] = "排名";
        // The rank is drawn as, for example, "12/300". The position and the "/300" part use the
        // same correct-answer colour, and the "/300" part is shrunk to 0.5833333 of the text size.
        statRows[0][1] = loading ? loadingString : new SpanUtils().
                append(position + "").setForegroundColor(res.getColor(R.color.fb_correct)).
                append("/" + peopleNum).setFontProportion(0.5833333f).setForegroundColor(res.getColor(R.color.fb_correct)).create();

        statRows[1][0] = "最高分";
        statRows[1][1] = loading ? loadingString : new SpanUtils().append(topScore).
                setForegroundColor(res.getColor(R.color.fb_yellow)).create();
        statRows[2][0] = "平均分";
        statRows[2][1] = loading ? loadingString : new SpanUtils().append(averageScore).
                setForegroundColor(res.getColor(R.color.fb_blue)).create();

        return statRows;
    }
}
