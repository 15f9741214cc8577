package com.vallenix.android.module.msfd.home;

/** A past weekly interview lecture, listed with its replays. */
public class WeeklyInterviewSummary {

    private long id;

    private String title;

    private long startTime;

    private long endTime;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
