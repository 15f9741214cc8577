/*
 * Holds the bookable time slots of one day and the rules on how many may be chosen. Interval is
 * one slot with its times, a limit flag with a remaining count, and a select flag the UI can
 * toggle. getLessonSelectHint turns the day's count limits into a prompt.
 */
package com.vallenix.android.module.jingpinban.reservation.data;

import com.vallenix.android.common.data.BaseData;

public class DayInterval extends BaseData {
    private long dayTime;
    private Interval[] intervals;
    private boolean hasIntervalCountLimit;
    private int leastIntervalCount;
    private int mostIntervalCount;

    public static class Interval extends BaseData {
        private long id;
        private long dayTime;
        private long startTime;
        private long endTime;
        private boolean hasLimit;

        private  int restCount;

        /**
         * Marked transient, so Java serialization skips it and the flag lives only in memory.
         */
        transient boolean select;

        public long getId() {
            return id;
        }

        public long getDayTime() {
            return dayTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public boolean isHasLimit() {
            return hasLimit;
        }

        public int getRestCount() {
            return restCount;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }

    public long getDayTime() {
        return dayTime;
    }

    public Interval[] getIntervals() {
        return intervals;
    }

    public boolean isHasIntervalCountLimit() {
        return hasIntervalCountLimit;
    }

    public int getLeastIntervalCount() {
        return leastIntervalCount;
    }

    public int getMostIntervalCount() {
        return mostIntervalCount;
    }

    public String getLessonSelectHint() {
        // There is no hint when there is no limit or the maximum is 0 or below. With least 2 and
        // most 4 the prompt asks for at least 2 and at most 4; with both set to 3 it asks for
        // exactly 3 lessons.
        if (hasIntervalCountLimit && mostIntervalCount > 0) {
            if (mostIntervalCount != leastIntervalCount) {
                return "最少选择" + leastIntervalCount + "节，最多选择" + mostIntervalCount + "节";
            } else {
                return "请选择" + leastIntervalCount + "节课";
            }
        }
        // Callers get null here, whereas ReservationDetail.getLessonSelectHint returns an empty
        // string.
        return null;
    }
}
