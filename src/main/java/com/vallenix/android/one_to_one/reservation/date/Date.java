package com.vallenix.android.one_to_one.reservation.date;

/**
 * A day that can be chosen in the booking calendar (its start in ms) and whether it is chosen.
 */
public class Date {
    private long time;
    private boolean selected;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
