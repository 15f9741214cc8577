/*
 * Turns a StatDetail's list of study durations into LineData for a line chart. Each entry becomes
 * a point whose y is its total seconds and whose labels show the formatted duration.
 * fillXAxisLabel sets each point's x label and dot style by position. The y range then starts at
 * 0, with its top passed through adjustMaxValue. buildBackgroundLines splits that range into
 * evenly spaced reference lines.
 */
package unnamed;

import android.graphics.Color;

import com.vallenix.android.module.kaoyan.stat.chart.linechart.data.AxisData;
import com.vallenix.android.module.kaoyan.stat.chart.linechart.data.LineData;
import com.vallenix.android.module.kaoyan.stat.detail.data.DetailData;
import com.vallenix.android.module.kaoyan.stat.detail.data.StatDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LineChartDataBuilder {

    public static LineData buildLineData(StatDetail statDetail, boolean weekly) {
        List<DetailData> detailDataList = statDetail.getDetailDataList();
        // A missing list is treated as empty, giving a chart with no points.
        if (detailDataList == null) {
            detailDataList = new ArrayList<>();
        }
        LineData lineData = new LineData();
        List<AxisData> axisDataList = new ArrayList<>();
        for (int i = 0; i < detailDataList.size(); i++) {
            DetailData detailData = detailDataList.get(i);
            AxisData axisData = new AxisData();
            int totalSecs = detailData.getTotalSecs();
            axisData.setY(totalSecs);
            axisData.setYDescription(StatFormatUtils.formatDuration(totalSecs));
            axisData.setPopDescription(StatFormatUtils.formatDuration(totalSecs));
            fillXAxisLabel(axisData, i, detailDataList.size(), detailData.getDate(), weekly);
            axisDataList.add(axisData);
        }
        lineData.setAxisDataList(axisDataList);
        lineData.maxAndMinValue();
        // The computed minimum is replaced by 0 so the axis starts at zero.
        lineData.setYMinValue(0);
        lineData.setYMaxValue(StatFormatUtils.adjustMaxValue(lineData.getYMaxValue()));
        // Must run after the range is set, because the background lines read the final minimum and
        // maximum.
        buildBackgroundLines(lineData, 5);
        return lineData;
    }

    /**
     * In weekly mode the last position reads "this week" and the one before it "last week". In
     * daily mode the last position reads "today". All other positions show the month and day. The
     * last label is orange and every other one is gray.
     */
    private static void fillXAxisLabel(AxisData axisData, int position, int count, long date, boolean weekly) {
        String desc;
        int dotRadius = DisplayUtils.dp2px(6.0F);
        int innerRadius = DisplayUtils.dp2px(3.0F);
        final int dotColor = 0xFFFFDE0B;
        axisData.setInnerDotColor(Color.WHITE);
        axisData.setDotColor(dotColor);
        axisData.setDotRadius(dotRadius);
        axisData.setInnerDotRadius(innerRadius);

        axisData.setXAxisLabelTextSize(DisplayUtils.dp2px(12.0F));
        final int gray = 0xFF8A9095;
        final int orange = 0xFFF98100;
        if (weekly) {
            boolean current = position == count - 1;
            if (current) {
                desc = "本周";
            } else if (position == count - 2) {
                desc = "上周";
            } else {
                desc = NumericDateFormatUtils.formatMonthDay(date);
            }
            axisData.setXAxisLabelTextColor(current ? orange : gray);
        } else {
            boolean today = position == count - 1;
            if (today) {
                desc = "今日";
            } else {
                desc = NumericDateFormatUtils.formatMonthDay(date);
            }
            axisData.setXAxisLabelTextColor(today ? orange : gray);
        }
        axisData.setXDescription(desc);
    }

    private static void buildBackgroundLines(LineData lineData, int lineCount) {
        if (lineData == null) {
            return;
        }
        // Five gaps need six lines, one at each end.
        lineCount = lineCount + 1;
        List<AxisData> backgroundDataList = new ArrayList<>();
        int yMin = lineData.getYMinValue();
        int yMax = lineData.getYMaxValue();
        // A range of 0 to 100 gives a gap of 20 and lines at 0, 20, 40, 60, 80, 100. With integer
        // division, 0 to 103 ends at 80 and then 103, because the last line is pinned to the
        // maximum.
        int gap = (yMax - yMin) / (lineCount - 1);
        int yTmp;
        for (int i = 0; i < lineCount; i++) {
            AxisData axisData = new AxisData();
            if (i == lineCount - 1) {
                yTmp = yMax;
            } else {
                yTmp = Math.min(yMin, yMax);
            }
            axisData.setY(yTmp);
            axisData.setYDescription(StatFormatUtils.formatAxisDuration(yTmp));
            backgroundDataList.add(axisData);
            yMin = yTmp + gap;
        }
        // Reversed so the list runs from the top value down to 0.
        Collections.reverse(backgroundDataList);
        lineData.setBackgroundDataList(backgroundDataList);
    }
}
