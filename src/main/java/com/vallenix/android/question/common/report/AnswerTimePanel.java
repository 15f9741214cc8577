/*
 * Shows a report panel with an HTML description, the total answer time and a ring chart of answer
 * counts by speed type. init inflates and binds the views, configures the chart and fills a static
 * map from type to color. bindAnswerTime reads that map to color one slice for each type with a
 * positive count, in a fixed order. In the layout editor the chart is filled with sample slices
 * instead.
 */
package com.vallenix.android.question.common.report;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.business.question.data.report.ExerciseReport;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.question.common.R;
import com.vallenix.android.ui.chart.PercentCircleView;

import java.util.HashMap;
import java.util.Map;

public class AnswerTimePanel extends FbLinearLayout {
    @BindView(R.id.answer_time_desc)
    TextView descView;
    @BindView(R.id.answer_time_circle)
    PercentCircleView chatView;
    @BindView(R.id.answer_time_total)
    TextView totalTime;

    /**
     * Static and shared by all panels; each init rewrites the same four keys with colors from the
     * current resources.
     */
    private static Map<Integer, Integer> speedColors = new HashMap<>();
    /**
     * Chart slices follow this order: type 1, then 3, then 2, then 4.
     */
    private static int[] speedOrder = new int[]{1, 3, 2, 4};

    public AnswerTimePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AnswerTimePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnswerTimePanel(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(R.layout.report_answer_time_analysis_view, this);
        ButterKnife.bind(this);
        chatView.setMinAngle(0);
        chatView.setShadowEnable(false);
        chatView.setItemGapAngle(10);

        speedColors.put(1, getResources().getColor(R.color.report_answer_time_analysis_speed_normal));
        speedColors.put(3, getResources().getColor(R.color.report_answer_time_analysis_speed_fast));
        speedColors.put(2, getResources().getColor(R.color.report_answer_time_analysis_speed_slow));
        speedColors.put(4, getResources().getColor(R.color.report_answer_time_analysis_speed_not_answer));

        // Preview data only: four slices of 36, 72, 108 and 144, colored in the map's iteration
        // order.
        if (isInEditMode()) {
            int[] colors = new int[speedColors.size()];
            float[] percent = new float[speedColors.size()];
            for (int i = 0, x = colors.length; i < x; i++) {
                colors[i] = (int) speedColors.values().toArray()[i];
                percent[i] = (i + 1) * 36;
            }
            chatView.setColor(colors);
            chatView.setData(percent);
        }
    }

    public void bindAnswerTime(int totalSec, ExerciseReport.AnswerTimeAnalysis timeAnalysis) {
        Spanned spanned = Html.fromHtml(timeAnalysis.desc);
        try {
            // If trimming throws, the untrimmed text is shown instead.
            descView.setText(trimTrailingWhitespace(spanned));
        } catch (Exception e) {
            descView.setText(spanned);
        }
        totalTime.setText(formatDuration(totalSec));
        Map<Integer, Integer> items = new HashMap<>();
        for (ExerciseReport.AnswerTimeAnalysis.TimeItem item : timeAnalysis.answerTimeItems) {
            // Zero counts get no slice, and a type repeated in the list keeps its last count.
            if (item.count > 0) {
                items.put(item.type, item.count);
            }
        }
        int[] colors = new int[items.size()];
        float[] percent = new float[items.size()];
        int idx = 0;
        // Walks the fixed order rather than the map. For counts {2:4, 1:6}, colors become [type 1,
        // type 2] and data [6, 4].
        for (int type : speedOrder) {
            if (items.containsKey(type)) {
                colors[idx] = speedColors.get(type);
                percent[idx] = items.get(type);
                idx ++;
            }
        }
        chatView.setColor(colors);
        chatView.setData(percent);
    }

    // Formats seconds as "<m> min <s> sec", with the unit text scaled down.
    private static CharSequence formatDuration(int sec) {
        // Unit words are drawn at this fraction of the bold number's size.
        final float scal = 0.5833333f;
        SpanUtils spanUtils = new SpanUtils();

        // Minutes and seconds are each left out when zero: 125 gives "2 min 5 sec", 60 gives "1
        // min", 59 gives "59 sec" and 0 gives empty text.
        if (sec >= 60) {
            spanUtils.append(sec / 60 + "").setBold().append(" min").setFontProportion(scal);
        }
        if (sec % 60 != 0) {
            spanUtils.append(sec % 60 + "").setBold().append(" sec").setFontProportion(scal);
        }
        return spanUtils.create();
    }

    public static CharSequence trimTrailingWhitespace(CharSequence text) {
        if (text == null) {
            return "";
        }
        int end = text.length();
        // Steps back while the character is whitespace and stops on the last kept character, or at
        // -1 if every character is whitespace.
        while (--end >= 0 && Character.isWhitespace(text.charAt(end))) {}
        // Turns end into an exclusive bound. "ab \n" yields "ab", and text that is all whitespace
        // yields an empty sequence.
        end++;
        return text.subSequence(0, end);
    }
}
