/*
 * Models one day's lead-study task payload: a date, task counts, a share link, and a raw JSON
 * array of tasks whose element shapes vary. getTasks turns that array into typed Task objects on
 * first use and caches them in taskList.
 */
package com.vallenix.android.module.kaoyan.leadstudy.detail.task.data;

import com.blankj.utilcode.util.ObjectUtils;
import com.vallenix.android.common.data.BaseData;
import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.TaskRouter;

public class LeadStudyTask extends BaseData {
    private int date;
    private int taskCnt;
    private int finishedTaskCnt;

    @SerializedName("tasks")
    private JsonArray content; // 类型动态化

    @SerializedName("h5ShareUrl")
    private String shareUrl;

    private List<Task> taskList;

    public int getDate() {
        return date;
    }

    public int getTaskCnt() {
        return taskCnt;
    }

    public int getFinishedTaskCnt() {
        return finishedTaskCnt;
    }

    /**
     * Returns the cached list only when it already has items, so a list that parsed to zero tasks
     * is rebuilt on every call. Each element is re-serialized to JSON text for
     * TaskRouter.parseTask, and empty results are dropped, so the list can be shorter than the
     * array.
     */
    public List<Task> getTasks() {
        if (CollectionUtils2.isNotEmpty(taskList)) {
            return taskList;
        }

        taskList = new ArrayList<>();
        if (ObjectUtils.isEmpty(content)) {
            return taskList;
        }

        for (int i = 0; i < content.size(); i++) {
            Task task = TaskRouter.parseTask(content.get(i).toString());
            if (ObjectUtils.isNotEmpty(task)) {
                taskList.add(task);
            }
        }

        return taskList;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
