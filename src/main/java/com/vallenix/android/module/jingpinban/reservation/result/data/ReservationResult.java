/*
 * Holds one reservation result as carried in the response wrapper: a screen title, a lesson
 * arrangement of the same type the reservation detail uses, and an array of theme-and-interval
 * pairs. The class has only getters, so the fields are filled from outside it. Any field may be
 * null, and the screen checks each one before use.
 */
package com.vallenix.android.module.jingpinban.reservation.result.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.jingpinban.reservation.data.DayInterval;
import com.vallenix.android.module.jingpinban.reservation.data.ReservationDetail;

public class ReservationResult extends BaseData {

    private String title;
    private ReservationDetail.LessonArgument lessonArrangement;
    private ThemeInterval[] themeIntervals;

    public String getTitle() {
        return title;
    }

    public ReservationDetail.LessonArgument getLessonArrangement() {
        return lessonArrangement;
    }

    public ThemeInterval[] getThemeIntervals() {
        return themeIntervals;
    }

    /**
     * Pairs a theme with a time interval; either half may be null, and the list row checks each
     * half on its own.
     */
    public static class ThemeInterval extends BaseData {
        private ReservationDetail.Theme theme;
        private DayInterval.Interval interval;

        public ReservationDetail.Theme getTheme() {
            return theme;
        }

        public DayInterval.Interval getInterval() {
            return interval;
        }
    }
}
