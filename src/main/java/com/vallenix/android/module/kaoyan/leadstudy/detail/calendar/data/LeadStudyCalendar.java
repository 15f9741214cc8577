/*
 * Holds a lead-study calendar response: a today value, counts of finished days and days still
 * short of the award, and a list of per-day entries. Each CalendarDay stores a day number, weekday
 * text, a status code and a theme string, and the class only stores and exposes these values
 * without any logic.
 */
package com.vallenix.android.module.kaoyan.leadstudy.detail.calendar.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * 日历
 */
public class  LeadStudyCalendar extends BaseData {
    /**
     * 返回数据结构
     *  1. 具体到每天的维度:
     *     1. 日期
     *     2. 状态
     *     3. 周几
     *     4. 标题
     *  2. 今天
     *  3. 完成天数, 离达标天数
     */
    private int today;
    private int finishedDays; // 已学天数
    private int awayAwardDays; // 离达到天数
    private List<CalendarDay> calendar;

    /**
     * A day's status takes one of five codes from -1 to 3. -1 marks a day with no task, and 0
     * upward runs from not opened to completed, with 3 for a completed day that has passed.
     */
    public static class CalendarDay extends BaseData {
        // 无任务
        public static final int STATUS_NO_TASK = -1;

        // 未开启
        public static final int STATUS_NOT_OPEN = 0;
        // 已开始 未完成
        public static final int STATUS_OPEN_NOT_PASSED = 1;
        // 已开启 完成
        public static final int STATUS_OPEN_PASSED = 2;
        // 完成 已过当日
        public static final int STATUS_OVER_TIME_PASSED = 3;

        private int day;
        private String week;
        private int status;
        private String theme;

        public int getDay() {
            return day;
        }

        public String getWeek() {
            return week;
        }

        public int getStatus() {
            return status;
        }

        public String getTheme() {
            return theme;
        }
    }

    public List<CalendarDay> getCalendar() {
        return calendar;
    }

    public int getToday() {
        return today;
    }

    public int getFinishedDays() {
        return finishedDays;
    }

    public int getAwayAwardDays() {
        return awayAwardDays;
    }
}
