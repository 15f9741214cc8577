/*
 * Formats answer durations given in seconds, compares timestamps against an interval and counts
 * the days left until an exam date.
 */
package com.vallenix.android.common.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /**
     * Parses exam dates in the form year-month-day, such as "2000-01-31"; one instance is shared
     * by all callers.
     */
    private static final DateFormat examDateFormatter = new SimpleDateFormat("yyyy-MM-dd");

    public static final int MAX_SECOND = 59;
    public static final int MAX_DURATION_FOR_QUESTION_BAR = 999;

    public static String formatDurationForQuestionBar(int duration) {
        int[] mins = formatDuration(duration);
        // 125 seconds becomes "02:05"; minutes above 99 print with three digits.
        return String.format("%02d:%02d", mins[0], mins[1]);
    }

    public static String formatDurationForAnswerDesc(int duration) {
        int[] mins = formatDuration(duration);
        if (mins[0] > 0) {
            // 125 seconds gives "2分5秒", 120 gives "2分钟" and 45 gives "45秒".
            return mins[1] > 0 ? String.format("%d分%d秒", mins[0], mins[1]) :
                String.format("%d分钟", mins[0]);
        } else {
            return String.format("%d秒", mins[1]);
        }
    }

    /**
     * Returns {minutes, seconds}; anything past 999 minutes, such as 60000 seconds, is capped at
     * {999, 59}.
     */
    private static int[] formatDuration(int duration) {
        int minute = duration / 60;
        int second = duration % 60;

        // 超出时间限制，则按最大值显示
        if (minute > MAX_DURATION_FOR_QUESTION_BAR) {
            return new int[] { MAX_DURATION_FOR_QUESTION_BAR, MAX_SECOND };
        }

        return new int[] { minute, second };
    }

    /**
     * @param lastTime
     *            last time
     * @param curTime
     *            current time
     * @param expectedInterval
     *            expected interval
     * @return Returns true if the interval is long enough.
     */
    public static boolean isTimeLongEnough(long lastTime, long curTime, long expectedInterval) {
        long realInterval = curTime - lastTime;
        // A negative interval, where curTime is before lastTime, also counts as long enough.
        return realInterval < 0 || realInterval >= expectedInterval;
    }

    public static int getExamCountDown(String examDateStr) {
        try {
            Date examDate = examDateFormatter.parse(examDateStr);
            // The date is parsed as midnight in the default time zone, and any partial day rounds
            // up: 1.2 days ahead gives 2, and 0.3 days ago gives 0 (ceil of −0.3).
            int days = (int) Math.ceil((examDate.getTime() - System.currentTimeMillis()) / (1.0 * 1000 * 3600 * 24));
            if (days < 0) {
                return 0;
            }
            return days;
        } catch (ParseException e) {
            // An unparseable date returns 0, the same value as a past date.
            return 0;
        }
    }
}
