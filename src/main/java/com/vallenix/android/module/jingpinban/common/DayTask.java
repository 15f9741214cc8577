/*
 * Gson-mapped tasks for one day, with the day's task count and finished count taken as sent by the
 * server rather than computed from tasks.
 */
package com.vallenix.android.module.jingpinban.common;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class DayTask extends BaseData {

    private long dayTime;

    // 当天任务数
    private int taskCount;

    // 已做完任务数
    private int finishCount;

    private List<Task> tasks;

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
