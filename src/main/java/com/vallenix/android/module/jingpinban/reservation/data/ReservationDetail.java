/*
 * Holds the full details of a reservation: titles, status, lesson arrangement, themes, a nested
 * Reservation, day slots, the slot count and the teacher in charge. Nested classes model a theme
 * with its subject and level tags, along with the lesson type and arrangement.
 * Theme.getShowContent builds a styled label by putting one colored tag per level before the
 * title, and caches it. getLessonSelectHint turns intervalCount into a prompt.
 */
package com.vallenix.android.module.jingpinban.reservation.data;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.data.BaseData;

import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.RoundedBackgroundSpan;

public class ReservationDetail extends BaseData {

    /**
     * Named int values 1 to 3; getStatus returns the raw int without checking it against them.
     */
    public static final int STATUS_SELECT = 1;
    public static final int STATUS_RESERVATION = 2;
    public static final int STATUS_HAS_DISPATCH = 3;

    public static class Subject extends BaseData {
        public String title;
    }

    public static class Theme extends BaseData {
        private String title;

        private Subject subject;

        private int[] levels;

        /**
         * Cache for getShowContent; because it is transient, Java serialization skips it and a
         * deserialized Theme rebuilds the label on first use.
         */
        private transient CharSequence content;

        public String getTitle() {
            return title;
        }

        public Subject getSubject() {
            return subject;
        }

        /**
         * Levels 1, 2 and 3 map to blue, orange and green tags, and any other level appends
         * nothing. The radius, padding and text size are converted from dp and sp to pixels for
         * the span.
         */
        private void addLevelTag(SpannableStringBuilder ssb, int level) {
            RoundedBackgroundSpan bgSpan = null;
            String text = null;
            int radius = DensityUtils2.dpToPx(3);
            int padding = DensityUtils2.dpToPx(4);
            int textSize = DensityUtils2.spToPx(10);
            switch (level) {
                case 1:
                    bgSpan = new RoundedBackgroundSpan(0xffdde9ff, 0xff3b7dfc, radius);
                    text = "普通";
                    break;
                case 2:
                    bgSpan = new RoundedBackgroundSpan(0xffffe8d1, 0xfffe7a03, radius);
                    text = "进阶";
                    break;
                case 3:
                    bgSpan = new RoundedBackgroundSpan(0xffd4f8cd, 0xff24d011, radius);
                    text = "通用";
                    break;
            }
            if (bgSpan != null) {
                // Vertical padding is half the horizontal padding: if 4dp is 8 pixels, the sides
                // get 8 and the top and bottom get 4.
                bgSpan.setPadding(padding, padding >> 1, padding, padding >> 1);
                bgSpan.setTextSize(textSize);

                int start = ssb.length();
                ssb.append(text);
                // INCLUSIVE_EXCLUSIVE stops the span from spreading over text appended after it,
                // so the following spaces and the title stay outside the tag.
                ssb.setSpan(bgSpan, start, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            }
        }

        public CharSequence getShowContent() {
            // A cached label is returned as is. With no levels, the plain title is returned and
            // nothing is cached, so that check runs on every call.
            if (content != null) {
                return content;
            }
            if (CollectionUtils2.isEmpty(levels)) {
                return this.title;
            }
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // Each level adds a tag and two spaces. For levels {1, 2}, the result is the blue tag,
            // two spaces, the orange tag, two spaces, then the title.
            for (int level : levels) {
                addLevelTag(ssb, level);
                ssb.append("  ");
            }
            ssb.append(title);
            this.content = ssb;
            return this.content;
        }

    }

    public static class LessonType  extends BaseData {
        private int type;
        private String typeName;

        public int getType() {
            return type;
        }

        public String getTypeName() {
            return typeName;
        }
    }

    public static class LessonArgument extends BaseData {
        private String title;
        private LessonType type;

        public String getTitle() {
            return title;
        }

        public LessonType getType() {
            return type;
        }
    }

    private String title;
    private long lastConfirmTime;
    protected String brief;

    private int status;
    private LessonArgument lessonArrangement;
    private Theme[] themes;
    private Reservation reservation;

    private int intervalCount;
    private DayInterval[] dayIntervals;

    private Teacher inchargeTeacher;

    public String getTitle() {
        return title;
    }

    public long getLastConfirmTime() {
        return lastConfirmTime;
    }

    public String getBrief() {
        return brief;
    }

    public int getStatus() {
        return status;
    }

    public LessonArgument getLessonArrangement() {
        return lessonArrangement;
    }

    public Theme[] getThemes() {
        return themes;
    }

    public Reservation getReservation() {
        return reservation;
    }

    public String getLessonSelectHint() {
        // A count of zero or below gives an empty string rather than null.
        if (intervalCount <= 0) {
            return "";
        }
        return "请从以下场次中选择" + intervalCount + "场。";
    }

    public int getIntervalCount() {
        return intervalCount;
    }

    public DayInterval[] getDayIntervals() {
        return dayIntervals;
    }

    public Teacher getInchargeTeacher() {
        return inchargeTeacher;
    }
}
