/*
 * Holds one day's interview-group summary for a selectable list: its start time, whether it has a
 * lecture, how many enroll slots remain, and a selected flag. Selection identity is the start time
 * alone, every item is enabled, and none is exclusive.
 */
package com.vallenix.android.module.msfd.enroll.data;

import com.vallenix.android.common.data.BaseData;

import unnamed.Selectable2;

public class DailyInterviewGroupSummary extends BaseData implements Selectable2 {

    private long startTime;

    private boolean hasLecture;

    private int leftEnrollCount;

    private boolean selected;

    public boolean isHasLecture() {
        return hasLecture;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }


    public void setHasLecture(boolean hasLecture) {
        this.hasLecture = hasLecture;
    }

    public int getLeftEnrollCount() {
        return leftEnrollCount;
    }

    public long getStartTime() {
        return startTime;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Two items match when both are this type and have equal startTime. hasLecture and
     * leftEnrollCount are ignored, so two summaries with the same start but different counts still
     * match.
     */
    @Override
    public boolean equals(Selectable2 other) {
        return (other instanceof DailyInterviewGroupSummary) && (((DailyInterviewGroupSummary) other).getStartTime() == startTime);
    }

    @Override
    public boolean isEnable() {
        return true;
    }

    @Override
    public boolean isExclusive() {
        return false;
    }
}
