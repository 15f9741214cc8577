/*
 * Read-only holder for one day entry: an id, a day time, total and finished task counts, and its
 * Task list. ShuatiDetail fills a list of these from the JSON key "modules".
 */
package com.vallenix.android.module.shuatiban.common;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class DayTask extends BaseData {
    private int id;
    private long dayTime;
    private int taskCount;
    private int finishCount;
    private List<Task> tasks;

    public int getId() {
        return id;
    }

    public long getDayTime() {
        return dayTime;
    }

    public int getTaskCount() {
        return taskCount;
    }

    public int getFinishCount() {
        return finishCount;
    }

    public List<Task> getTasks() {
        return tasks;
    }
}
