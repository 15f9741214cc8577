/*
 * Works out the purchase-button state and sale caption from a product's sales limit, buyer count
 * and sale window. updateButtonState enables, disables and labels a button against the system
 * clock. buildSaleText first maps the limit type and times to a state through getSaleState. It
 * then fills a SpanUtils with colored text: time until sale start, a countdown to sale end,
 * remaining seats or a buyer count. The append helpers write into the caller's SpanUtils in call
 * order.
 */
package unnamed;

import android.graphics.Color;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SaleStateHelper {
    //更新购买按钮状态
    public static void updateButtonState(int limit, int count, long startTime, long endTime, TextView button) {
        // Sold-out is checked before the sale window; a limit of 0 or less skips the check.
        if (limit > 0 && count >= limit) {
            //限售已经售完
            button.setText("已售罄");
            button.setEnabled(false);
        } else if (startTime > 0 && endTime > 0) {
            // Reached only when both times are positive; otherwise the button is just enabled.
            // Inside the window the text is left as the caller set it.
            if (System.currentTimeMillis() < startTime) {
                //未到设定的开售时间
                button.setEnabled(false);
                button.setText("即将开售");
            } else if (System.currentTimeMillis() > endTime) {
                //已经过了设定的停售时间
                button.setEnabled(false);
                button.setText("已停售");
            } else {
                button.setEnabled(true);
            }
        } else {
            button.setEnabled(true);
        }
    }

    /**
     * @param type       销售状态
     * @param limitation 限售人数
     * @param count      已经购买的人数
     * @param endTime    结束时间
     * @param startTime  开始
     */
    public static CharSequence buildSaleText(int type, int limitation, int count, final long currentTime,
                                             final long startTime, final long endTime,
                                             final int countdownThreshold, final String extraText) {
        SpanUtils spanUtils = new SpanUtils();
        // For type 0 the state is 0 within the window and -1 after the end. For type 2 it is 2
        // before the start and 0 once started. -1 and any other type fall to the default branch.
        switch (getSaleState(type, currentTime, startTime, endTime)) {
            case 0:
                // Type 0 can reach state 0 before its start time, so this check chooses between
                // the start notice and the end countdown.
                if (currentTime < startTime) {
                    appendStartTime(spanUtils, startTime, currentTime, extraText);
                    //未开售
                    if (limitation > 0) {
                        int reduce = limitation - count;
                        // Remaining seats are clamped at zero, e.g. a limit of 100 with 120 buyers
                        // shows 0.
                        if (reduce < 0) {
                            reduce = 0;
                        }
                        spanUtils.append(String.format("限售%s人", reduce));
                    }
                } else {
                    appendCountdown(spanUtils, endTime, currentTime, countdownThreshold, extraText);
                    if (limitation > 0) {
                        int reduce = limitation - count;
                        if (reduce <= 0) {
                            reduce = 0;
                        }
                        spanUtils.append(String.format("剩余%s席位", reduce));
                    } else {
                        // Without a limit the buyer count is shown even when it is 0, whereas the
                        // default branch shows it only when positive.
                        spanUtils.append(String.format("%s人购买", count));
                    }
                }
                break;
            case 2:
                appendStartTime(spanUtils, startTime, currentTime, extraText);
                if (limitation > 0) {
                    int reduce = limitation - count;
                    if (reduce < 0) {
                        reduce = 0;
                    }
                    spanUtils.append(String.format("限售%s人", reduce));
                }
                break;
            default:
                if (count > 0) {
                    spanUtils.append(String.format("%s人购买", count));
                }
                break;
        }
        return spanUtils.create();
    }

    private static void appendStartTime(SpanUtils spanUtils, long startTime, long currentTime, String extraText) {
        // Once the start has passed nothing is added, not even extraText.
        long timeRemained = startTime - currentTime;
        if (timeRemained < 0) {
            return;
        }
        long oneDay = TimeUnit.DAYS.toMillis(1);

        // Midnight today in the default calendar; today and tomorrow are the half-open one-day
        // ranges that start from it.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        long todayBegin = calendar.getTimeInMillis();
        long tomorrowBegin = todayBegin + oneDay;
        int orangeColor = Color.parseColor("#FF6D25");

        // Under a minute shows whole seconds left, and under an hour shows truncated minutes, e.g.
        // 90 000 ms gives 1. Longer waits show an absolute start time labelled today, tomorrow, or
        // with month and day.
        if (timeRemained < TimeUnit.MINUTES.toMillis(1)) {
            spanUtils.append("距离开售").append(String.format(Locale.getDefault(), "%d秒", TimeUnit.MILLISECONDS.toSeconds(timeRemained))).
                    setForegroundColor(orangeColor);
        } else if (timeRemained < TimeUnit.HOURS.toMillis(1)) {
            spanUtils.append("距离开售").
                    append(String.format(Locale.getDefault(), "%d分钟", TimeUnit.MILLISECONDS.toMinutes(timeRemained))).
                    setForegroundColor(orangeColor);
        } else {
            if (startTime >= todayBegin && startTime < tomorrowBegin) {
                spanUtils.append("开售时间").
                        append(String.format(Locale.getDefault(), "今天%s", FormatUtils.formatTime(startTime))).
                        setForegroundColor(orangeColor);
            } else if (startTime >= tomorrowBegin && startTime < tomorrowBegin + oneDay) {
                spanUtils.append("开售时间").
                        append(String.format(Locale.getDefault(), "明天%s", FormatUtils.formatTime(startTime))).
                        setForegroundColor(orangeColor);
            } else {
                Calendar startCalendar = Calendar.getInstance(Locale.getDefault());
                startCalendar.setTimeInMillis(startTime);
                spanUtils.append("开售时间").
                        append(FormatUtils.formatDate(startTime)).
                        setForegroundColor(orangeColor);
            }

        }
        spanUtils.append(extraText);
    }

    private static void appendCountdown(SpanUtils spanUtils, long endTime, long currentTime, int threshold, String extraText) {
        long oneDay = TimeUnit.DAYS.toMillis(1);
        long oneHour = TimeUnit.HOURS.toMillis(1);
        int orangeColor = Color.parseColor("#FF6D25");
        // Shown only when the end is still ahead and within threshold days, e.g. threshold 3
        // covers the last 72 hours. Otherwise nothing is added, not even extraText.
        if (endTime <= currentTime + threshold * oneDay && currentTime < endTime) {
            spanUtils.append("距离停售");
            // More than a day left rounds days up, e.g. 36 hours gives 2. More than an hour left
            // rounds hours up; otherwise minutes round up with a floor of 1.
            if (currentTime < endTime - oneDay) {
                spanUtils.append(String.format("%s天", (int) Math.ceil(((endTime - currentTime) / (double) oneDay)))).setForegroundColor(orangeColor);
            } else if (currentTime < endTime - oneHour) {
                spanUtils.append(String.format("%s小时", (int) Math.ceil(((endTime - currentTime) / (double) oneHour)))).setForegroundColor(orangeColor);
            } else {
                int minutes = (int) Math.ceil(((endTime - currentTime) / (double) TimeUnit.MINUTES.toMillis(1)));
                spanUtils.append(String.format("%s分钟", minutes > 0 ? minutes : 1)).setForegroundColor(orangeColor);
            }
            spanUtils.append(extraText);
        }
    }

    /**
     * Type 0 looks only at the end time and type 2 only at the start time. The exact start instant
     * counts as started, and the exact end instant still counts as on sale.
     */
    public static int getSaleState(int limitType, final long currentTime, final long startTime, final long endTime) {
        switch (limitType) {
            case 0:
                return currentTime > endTime ? -1 : limitType;
            case 2:
                return currentTime >= startTime ? 0 : limitType;
        }
        return limitType;
    }
}
