/*
 * Turns statistics into what the category chart area shows, either a line chart or the ability
 * grid. Each builder fills a ChartData with a date range, a styled summary, a colour style, points
 * scaled by normalize into 20 to 100, three axis labels for top, middle and bottom, and the last
 * point as selected; bindOverallChart then puts it on the view. Builders round the range to whole
 * steps, widen a flat range, pad a single point with a second one and fall back to a fixed range
 * with one point dated now when there is no data.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.common.Overall;
import com.vallenix.android.module.jingpinban.overall.categorychat.chart.OverallChart;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class OverallChartBinder {

    /**
     * Shows the ability grid in place of the line chart; with a null stat the grid is still made
     * visible but gets no adapter.
     */
    public static void bindAbilityChart(ViewBinder binder, Overall.UserInterviewAbilityStat abilityStat) {
        binder.setVisibility(R.id.chart_container, View.GONE)
                .setVisibility(R.id.ability_chart, View.VISIBLE);

        if (abilityStat == null) {
            return;
        }
        RecyclerView abilityChartView = (RecyclerView) binder.getView(R.id.ability_chart);
        AbilityAdapter.setupLayout(abilityChartView);
        abilityChartView.setAdapter(new AbilityAdapter(abilityStat));
    }

    /**
     * Needs at least three labels and a points list, which every builder here sets. Draw width is
     * 80 per point capped at 600, so 5 points give 400 and 8 give 600.
     */
    public static void bindOverallChart(ViewBinder binder, ChartData data) {
        binder.setVisibility(R.id.chart_container, View.VISIBLE)
                .setVisibility(R.id.ability_chart, View.GONE)
                .setText(R.id.date_range, data.dateRange)
                .setText(R.id.category_summary, data.summary)
                .setText(R.id.yaxis_1, data.labels.get(0))
                .setText(R.id.yaxis_2, data.labels.get(1))
                .setText(R.id.yaxis_3, data.labels.get(2));
        OverallChart chart = (OverallChart) binder.getView(R.id.chart);
        chart.setStyle(data.colorStyle);
        int chartDrawWidth = Math.min(600, data.points.size() * 80);
        chart.setData(data.points, data.ticks, data.minValue, data.maxValue, data.selectedIndex, chartDrawWidth);
    }

    /**
     * One chart's content; the builders fill it through the setters and bindOverallChart reads the
     * fields directly.
     */
    public static class ChartData {
        public final String title;
        private CharSequence dateRange;
        private CharSequence summary;
        private List<OverallChart.Point> points;
        private List<String> labels;
        private int selectedIndex;
        private int colorStyle;
        /**
         * normalize puts in-range values between 20 and 100, so the ticks at 20, 60 and 100 match
         * where the data minimum, midpoint and maximum land, and the -10 to 110 range leaves a
         * margin above and below them.
         */
        private int maxValue = 110;
        private int minValue = -10;
        private List<Integer> ticks = new ArrayList<Integer>() {{
            add(20);
            add(60);
            add(100);
        }};

        public ChartData(String title) {
            this.title = title;
        }

        public void setPoints(List<OverallChart.Point> points) {
            this.points = points;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        public void setLabels(List<String> labels) {
            this.labels = labels;
        }

        public void setDateRange(CharSequence dateRange) {
            this.dateRange = dateRange;
        }

        public void setSummary(CharSequence summary) {
            this.summary = summary;
        }

        public void setColorStyle(int colorStyle) {
            this.colorStyle = colorStyle;
        }
    }

    /**
     * Builds the listening-time chart from daily study times in milliseconds; a null stat leaves
     * the date range unset and ends in the empty-data chart.
     */
    public static OverallChartBinder.ChartData buildMasterLiveChart(OverallChartBinder.ChartData chartData, Overall.MasterLiveStat masterLiveStat) {
        if (masterLiveStat != null) {
            chartData.setDateRange(JingpinbanTimeFormatter.formatDateRange(masterLiveStat.getStartDayTime(), masterLiveStat.getEndDayTime()));
        }
        long averageStudyMs = masterLiveStat == null ? 0 : masterLiveStat.getAverageStudyTime();
        // SpanUtils applies the colour, size and bold calls to the segment appended just before
        // them, so only the duration is styled.
        chartData.setSummary(new SpanUtils().append("日均听课")
                .appendSpace(DensityUtils2.dpToPx(5f))
                .append(JingpinbanTimeFormatter.formatDuration(averageStudyMs))
                .setForegroundColor(0xff636e92)
                .setFontProportion(1.3333334f)
                .setBold()
                .create());
        chartData.setColorStyle(R.style.OverallChart_Orange);
        long maxMs = 0;
        long minMs = Long.MAX_VALUE;

        LinkedList<OverallChart.Point> points = new LinkedList<>();
        if (masterLiveStat != null) {
            // Labels alternate between a date and blank, starting so the last point is always
            // dated: 5 days label indices 0, 2 and 4, while 4 days label 1 and 3.
            boolean hasSubTitle = masterLiveStat.getDailyStats().size() % 2 == 1;
            for (int i = 0; i < masterLiveStat.getDailyStats().size(); i++) {
                Overall.DailyTimeStats dailyTimeStats = masterLiveStat.getDailyStats().get(i);
                minMs = Math.min(minMs, dailyTimeStats.getStudyTime());
                maxMs = Math.max(maxMs, dailyTimeStats.getStudyTime());
                OverallChart.Point point = new OverallChart.Point();
                point.label = hasSubTitle ? formatDate(dailyTimeStats.getDayTime()) : "";
                hasSubTitle = !hasSubTitle;
                point.value = dailyTimeStats.getStudyTime();
                point.valueText = JingpinbanTimeFormatter.formatDuration(dailyTimeStats.getStudyTime());
                points.add(point);
            }
        }

        // An hour scale is used only when the spread exceeds 72 minutes; otherwise the axis is in
        // minutes. With no days the spread is negative, so the minute branch runs and the empty
        // case below resets the range.
        boolean showHour = maxMs - minMs > TimeUnit.HOURS.toMillis(1) * 1.2f;

        if (showHour) {
            // The maximum rounds up to the next whole hour when it has leftover minutes and the
            // minimum rounds down: 2h35m becomes 3h and 0h50m becomes 0h.
            boolean upRound = maxMs / TimeUnit.MINUTES.toMillis(1) % 60 != 0;
            maxMs = (maxMs / TimeUnit.HOURS.toMillis(1) + (upRound ? 1 : 0)) * TimeUnit.HOURS.toMillis(1);
            minMs = (minMs / TimeUnit.HOURS.toMillis(1)) * TimeUnit.HOURS.toMillis(1);
        } else {
            // Same at minute scale, rounding up on leftover seconds: a 42m10s maximum becomes 43m
            // and a 30m50s minimum becomes 30m.
            boolean upRound = maxMs / TimeUnit.SECONDS.toMillis(1) % 60 != 0;
            maxMs = (maxMs / TimeUnit.MINUTES.toMillis(1) + (upRound ? 1 : 0)) * TimeUnit.MINUTES.toMillis(1);
            minMs = (minMs / TimeUnit.MINUTES.toMillis(1)) * TimeUnit.MINUTES.toMillis(1);
        }

        // A flat range, such as every day at exactly 30m, becomes 20m to 40m, with the lower end
        // kept at 0 or more.
        if (maxMs == minMs) {
            minMs = Math.max(0, minMs - TimeUnit.MINUTES.toMillis(10));
            maxMs = maxMs + TimeUnit.MINUTES.toMillis(10);
        }

        for (OverallChart.Point point : points) {
            point.value = normalize(minMs, maxMs, point.value);
        }
        // The same list object is stored, so points added to it below still reach the chart.
        chartData.setPoints(points);

        // A single day gets an unlabelled point at the axis minimum put in front of it, so the
        // real point moves to index 1 and is the one selected.
        if (points.size() == 1) {
            OverallChart.Point point = new OverallChart.Point();
            point.value = normalize(minMs, maxMs, minMs);
            points.add(0, point);
        } else if (CollectionUtils2.isEmpty(points)) {
            minMs = 0;
            maxMs = TimeUnit.HOURS.toMillis(2);
            OverallChart.Point point = new OverallChart.Point();
            point.label = formatDate(System.currentTimeMillis());
            point.value = normalize(minMs, maxMs, 0);
            point.valueText = "0h";
            points.add(point);

            chartData.setPoints(points);
        }

        LinkedList<String> labels = new LinkedList<>();
        if (showHour) {
            labels.add(String.format(Locale.CHINESE, "%dh", maxMs / TimeUnit.HOURS.toMillis(1)));
            // The midpoint keeps one decimal when needed, so 0h to 3h gives 3h, 1.5h and 0h.
            labels.add(new DecimalFormat("#.#").format((minMs + maxMs) / 2f / TimeUnit.HOURS.toMillis(1)) + "h");
            labels.add(String.format(Locale.CHINESE, "%dh", minMs / TimeUnit.HOURS.toMillis(1)));
        } else {
            labels.add(String.format(Locale.CHINESE, "%dm", maxMs / TimeUnit.MINUTES.toMillis(1)));
            labels.add(new DecimalFormat("#.#").format((minMs + maxMs) / 2f / TimeUnit.MINUTES.toMillis(1)) + "m");
            labels.add(String.format(Locale.CHINESE, "%dm", minMs / TimeUnit.MINUTES.toMillis(1)));
        }
        chartData.setLabels(labels);

        chartData.setSelectedIndex(points.size() - 1);
        return chartData;
    }

    /**
     * Same flow as the listening chart, but with counts, and the range rounded to multiples of 50.
     */
    public static OverallChartBinder.ChartData buildAnswerQuestionChart(OverallChartBinder.ChartData chartData, Overall.AnswerQuestionStat answerQuestionStat) {
        if (answerQuestionStat != null) {
            chartData.setDateRange(JingpinbanTimeFormatter.formatDateRange(answerQuestionStat.getStartDayTime(), answerQuestionStat.getEndDayTime()));
        }
        int averageAnswerCount = answerQuestionStat == null ? 0 : answerQuestionStat.getAverageAnswerCount();
        chartData.setSummary(new SpanUtils().append("日均做题量")
                .appendSpace(DensityUtils2.dpToPx(5f))
                .append(String.valueOf(averageAnswerCount))
                .setForegroundColor(0xff636e92)
                .setFontProportion(1.3333334f)
                .setBold()
                .create());
        chartData.setColorStyle(R.style.OverallChart_Blue);
        int maxQuestionCount = 0;
        int minQuestionCount = Integer.MAX_VALUE;
        LinkedList<OverallChart.Point> points = new LinkedList<>();
        if (answerQuestionStat != null) {
            boolean hasSubTitle = answerQuestionStat.getUserAnswerQuestionDailyStats().size() % 2 == 1;
            for (int i = 0; i < answerQuestionStat.getUserAnswerQuestionDailyStats().size(); i++) {
                Overall.AnswerQuestionStat.UserAnswerQuestionDailyStats dailyStats = answerQuestionStat.getUserAnswerQuestionDailyStats().get(i);
                minQuestionCount = Math.min(minQuestionCount, dailyStats.getAnswerCount());
                maxQuestionCount = Math.max(maxQuestionCount, dailyStats.getAnswerCount());
                OverallChart.Point point = new OverallChart.Point();
                point.label = hasSubTitle ? formatDate(dailyStats.getDayTime()) : "";
                hasSubTitle = !hasSubTitle;
                point.value = dailyStats.getAnswerCount();
                point.valueText = String.valueOf(dailyStats.getAnswerCount());
                points.add(point);
            }
        }

        // Counts from 12 to 87 give an axis of 0 to 100; a flat range of all 100 becomes 50 to
        // 150, and all 0 becomes 0 to 50.
        int QUESTION_SEGMENT_COUNT = 50;
        maxQuestionCount = (maxQuestionCount / QUESTION_SEGMENT_COUNT + (maxQuestionCount % QUESTION_SEGMENT_COUNT != 0 ? 1 : 0)) * QUESTION_SEGMENT_COUNT;
        minQuestionCount = (minQuestionCount / QUESTION_SEGMENT_COUNT) * QUESTION_SEGMENT_COUNT;
        if (maxQuestionCount == minQuestionCount) {
            maxQuestionCount = maxQuestionCount + QUESTION_SEGMENT_COUNT;
            minQuestionCount = Math.max(minQuestionCount - QUESTION_SEGMENT_COUNT, 0);
        }
        for (OverallChart.Point point : points) {
            point.value = normalize(minQuestionCount, maxQuestionCount, point.value);
        }
        chartData.setPoints(points);

        if (points.size() == 1) {
            OverallChart.Point point = new OverallChart.Point();
            point.value = normalize(minQuestionCount, maxQuestionCount, minQuestionCount);
            points.add(0, point);
        } else if (CollectionUtils2.isEmpty(points)) {
            maxQuestionCount = 100;
            minQuestionCount = 0;
            OverallChart.Point point = new OverallChart.Point();
            point.label = formatDate(System.currentTimeMillis());
            point.value = normalize(minQuestionCount, maxQuestionCount, 0);
            point.valueText = "0";
            points.add(point);
            chartData.setPoints(points);
        }

        LinkedList<String> labels = new LinkedList<>();
        labels.add(String.valueOf(maxQuestionCount));
        // Integer midpoint, so 0 to 50 gives 25 and 50 to 150 gives 100.
        labels.add(String.valueOf((maxQuestionCount + minQuestionCount) / 2));
        labels.add(String.valueOf(minQuestionCount));
        chartData.setLabels(labels);

        chartData.setSelectedIndex(points.size() - 1);
        return chartData;
    }

    public static OverallChartBinder.ChartData buildForecastScoreChart(OverallChartBinder.ChartData chartData, Overall.ForecastScoreStat forecastScoreStat) {
        if (forecastScoreStat != null) {
            chartData.setDateRange(JingpinbanTimeFormatter.formatDateRange(forecastScoreStat.getStartDayTime(), forecastScoreStat.getEndDayTime()));
        }
        // A null stat becomes a highest score of 0 and an empty list, which fillScoreChart turns
        // into the empty chart.
        fillScoreChart(chartData, forecastScoreStat == null ? 0 : forecastScoreStat.getHighestForecastScore(), forecastScoreStat == null ? new ArrayList<>() : forecastScoreStat.getDailyStats());
        return chartData;
    }

    public static OverallChartBinder.ChartData buildJamScoreChart(OverallChartBinder.ChartData chartData, Overall.UserJamScoreStat jamScoreStat) {
        if (jamScoreStat != null) {
            chartData.setDateRange(JingpinbanTimeFormatter.formatDateRange(jamScoreStat.getStartDayTime(), jamScoreStat.getEndDayTime()));
        }
        fillScoreChart(chartData, jamScoreStat == null ? 0 : jamScoreStat.getHighestJamScore(), jamScoreStat == null ? new ArrayList<>() : jamScoreStat.getEachJamStats());
        return chartData;
    }

    /**
     * Shared by the forecast and jam score charts: scores use a 10-point grid, and a widened flat
     * range stays within 0 to 100.
     */
    private static void fillScoreChart(ChartData chartData, float highestScore, List<Overall.DailyScoreStats> dailyScoreStats) {
        chartData.setSummary(new SpanUtils().append("历史最高分")
                .appendSpace(DensityUtils2.dpToPx(5f))
                .append(new DecimalFormat("#.##").format(highestScore))
                .setForegroundColor(0xff636e92)
                .setFontProportion(1.3333334f)
                .setBold()
                .create());
        chartData.setColorStyle(R.style.OverallChart_Red);

        float maxScore = 0;
        float minScore = Float.MAX_VALUE;
        List<OverallChart.Point> points = new LinkedList<>();
        if (dailyScoreStats != null) {
            boolean hasSubTitle = dailyScoreStats.size() % 2 == 1;
            for (int i = 0; i < dailyScoreStats.size(); i++) {
                Overall.DailyScoreStats dailyScoreStat = dailyScoreStats.get(i);
                minScore = Math.min(minScore, dailyScoreStat.getScore());
                maxScore = Math.max(maxScore, dailyScoreStat.getScore());
                OverallChart.Point point = new OverallChart.Point();
                point.label = hasSubTitle ? formatDate(dailyScoreStat.getDayTime()) : "";
                hasSubTitle = !hasSubTitle;
                point.value = dailyScoreStat.getScore();
                point.valueText = new DecimalFormat("#.##").format(dailyScoreStat.getScore());
                points.add(point);
            }
        }

        // Scores from 63.5 to 88 give an axis of 60 to 90; with no scores the minimum starts from
        // Float.MAX_VALUE and is replaced in the empty case below.
        int maxValue = (int) (Math.ceil(maxScore / 10f) * 10);
        int minValue = (int) (Math.floor(minScore / 10f) * 10);
        // All scores at 70 give 60 to 80; all at 100 give 90 to 100 and all at 0 give 0 to 10,
        // because each end is clamped.
        if (maxValue == minValue) {
            minValue = Math.max(0, minValue - 10);
            maxValue = Math.min(100, maxValue + 10);
        }
        for (OverallChart.Point point : points) {
            point.value = normalize(minValue, maxValue, point.value);
        }
        chartData.setPoints(points);

        if (points.size() == 1) {
            OverallChart.Point point = new OverallChart.Point();
            point.value = normalize(minValue, maxValue, minValue);
            points.add(0, point);
        } else if (CollectionUtils2.isEmpty(points)) {
            minValue = 0;
            maxValue = 100;
            OverallChart.Point point = new OverallChart.Point();
            point.label = formatDate(System.currentTimeMillis());
            point.value = normalize(minValue, maxValue, 0);
            points.add(point);
            chartData.setPoints(points);
        }
        // Integer midpoint, so 60 to 90 labels 75 and 0 to 10 labels 5.
        chartData.setLabels(Arrays.asList(String.valueOf(maxValue), String.valueOf((maxValue + minValue) / 2), String.valueOf(minValue)));
        chartData.setSelectedIndex(points.size() - 1);
    }

    private static String formatDate(long timestamp) {
        // Month and day, two digits each, using a new formatter on every call.
        return DateFormatUtils4.format(new Date(timestamp), new SimpleDateFormat("MM/dd", Locale.CHINESE));
    }

    // 将value线性映射到20f到100f内（min对应20f，max对应100f）
    private static float normalize(float min, float max, float value) {
        // A zero-width range would divide by zero, so every value maps to the middle, 60.
        if (max == min) {
            return 60f;
        }
        // For min 20, max 40 and value 30: 80 * (30 - 40) / 20 + 100 = 60; values outside the
        // range land outside 20 to 100.
        return 80f * (value - max) / (max - min) + 100f;
    }
}
