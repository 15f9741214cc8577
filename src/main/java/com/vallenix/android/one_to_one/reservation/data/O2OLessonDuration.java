package com.vallenix.android.one_to_one.reservation.data;

import com.vallenix.android.common.data.BaseData;

import unnamed.Selectable2;

/**
 * A lesson length that can be booked. The server marks the default one as selected and the
 * lengths that cannot be booked as not enabled.
 */
public class O2OLessonDuration extends BaseData implements Selectable2 {
    private String title;
    private long duration;
    private boolean selected;
    private boolean enable = true;

    public String getTitle() {
        return title;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isEnable() {
        return enable;
    }

    @Override
    public boolean equals(Selectable2 other) {
        return other instanceof O2OLessonDuration && ((O2OLessonDuration) other).duration == duration;
    }
}
