/*
 * Renders an answer-time report: an HTML description, the total time as minutes and seconds with
 * small unit labels, and a ring chart of how many answers fell into each speed type. init inflates
 * the layout, binds the views, sets up the chart and fills the shared speed-to-color table, which
 * showAnalysis reads. Chart segments follow the fixed speedOrder rather than the order of the
 * report's items, and types with a zero count are dropped. TimeTextBuilder collects plain and
 * styled text pieces and joins them into one spannable string.
 */
package com.vallenix.android.question.common.view.report;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.question.data.report.ExerciseReport;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.question.common.R;
import com.vallenix.android.ui.chart.PercentCircleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnswerTimePanel extends FbLinearLayout {

    @BindView(R.id.answer_time_desc)
    TextView descView;
    @BindView(R.id.answer_time_circle)
    PercentCircleView chatView;
    @BindView(R.id.answer_time_total)
    TextView totalTime;

    // speed types: 1 normal, 2 slow, 3 fast, 4 not answered
    private static Map<Integer, Integer> speedColors = new HashMap<>();
    /**
     * Drawing order of the chart segments by type code: normal, fast, slow, then not answered.
     */
    private static int[] speedOrder = new int[]
            {1, 3, 2, 4};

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
        chatView.setShadowEnable(true);
        chatView.setItemGapAngle(10f);

        // Colors are read here because a resources context is needed; showAnalysis only reads the
        // map.
        speedColors.put(1,
                getResources().getColor(R.color.report_answer_time_analysis_speed_normal));
        speedColors.put(3,
                getResources().getColor(R.color.report_answer_time_analysis_speed_fast));
        speedColors.put(2,
                getResources().getColor(R.color.report_answer_time_analysis_speed_slow));
        speedColors.put(4,
                getResources().getColor(R.color.report_answer_time_analysis_speed_not_answer));
    }

    public void showAnalysis(int totalTime, ExerciseReport.AnswerTimeAnalysis answerTimeAnalysis) {
        descView.setText(Html.fromHtml(answerTimeAnalysis.desc));
        this.totalTime.setText(formatTotalTime(totalTime));

        // Keeps only types with a positive count. If a type appears twice, its last item's count
        // wins.
        Map<Integer, Integer> itemMap = new HashMap<>();
        for (ExerciseReport.AnswerTimeAnalysis.TimeItem item : answerTimeAnalysis.answerTimeItems) {
            if (item.count > 0) {
                itemMap.put(item.type, item.count);
            }
        }

        // The arrays are sized to the kept types and filled in speedOrder. For example, items
        // {2:5, 1:3, 3:0} give colors for type 1 then type 2, with data {3, 5}.
        int[] colors = new int[itemMap.size()];
        float[] data = new float[itemMap.size()];
        int index = 0;
        for (int speedType : speedOrder) {
            if (itemMap.containsKey(speedType)) {
                colors[index] = speedColors.get(speedType);
                data[index] = itemMap.get(speedType);
                index++;
            }
        }

        chatView.setColor(colors);
        chatView.setData(data);
    }

    /**
     * Splits the seconds into whole minutes and leftover seconds, and follows each with a unit
     * label at 12 dip. 125 gives "2min5sec", 120 gives "2min", 45 gives "45sec", and 0 gives empty
     * text.
     */
    private static CharSequence formatTotalTime(int totalTime) {
        TimeTextBuilder builder = new TimeTextBuilder();
        if (totalTime >= 60) {
            builder.appendText(totalTime / 60 + "");
            builder.appendSpan("min", new AbsoluteSizeSpan(12, true));
        }
        totalTime = totalTime % 60;
        if (totalTime != 0) {
            builder.appendText(totalTime + "");
            builder.appendSpan("sec", new AbsoluteSizeSpan(12, true));
        }
        return builder.build();
    }

    /**
     * Builds one spannable string from ordered segments, applying each segment's style only to
     * that segment's own characters.
     */
    public static class TimeTextBuilder {

        private List<SpanSegment> segments = new ArrayList<>();

        public TimeTextBuilder appendText(String text) {
            segments.add(new SpanSegment(text));
            return this;
        }

        public TimeTextBuilder appendSpan(String text, CharacterStyle style) {
            segments.add(new SpanSegment(text, style));
            return this;
        }

        /**
         * Works in two passes. The first joins all segment text; the second walks the segments
         * again with a running offset so each style covers exactly its own text. For the segments
         * "2" and "min", the span runs from 1 to 4.
         */
        public SpannableStringBuilder build() {
            StringBuffer allText = new StringBuffer();
            for (SpanSegment seg : segments) {
                allText.append(seg.text);
            }
            SpannableStringBuilder builder = new SpannableStringBuilder(allText);

            int index = 0;
            for (SpanSegment seg : segments) {
                if (seg.style != null) {
                    builder.setSpan(seg.style, index, index + seg.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    index += seg.text.length();
                } else {
                    index += seg.text.length();
                }
            }
            return builder;
        }

        /**
         * A piece of text plus an optional style. A null style marks plain text that only advances
         * the offset.
         */
        static class SpanSegment {

            public String text;
            public CharacterStyle style;

            public SpanSegment(String text) {
                this.text = text;
            }

            public SpanSegment(String text, CharacterStyle style) {
                this.text = text;
                this.style = style;
            }
        }
    }
}
