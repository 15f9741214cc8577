/*
 * Gson model of a camp's task list together with the current achievement rank, the content text
 * and share and achievement status values. getTaskStatuses derives each task's display status from
 * its position relative to currentAchievementRank, writes the statuses into the parsed list and
 * caches it in a transient field, so the derivation runs at most once per instance.
 */
package com.vallenix.android.training_camp.task;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.Iterator;
import java.util.List;

import unnamed.CollectionUtils;

public class TaskCombineData extends BaseData {
    @SerializedName(value = "extremeTasks")
    private List<TaskStatus> taskStatuses;
    private String content;
    private int currentAchievementRank;
    private int shareStatus;
    private int extremeAchievementsStatus;

    private transient List<TaskStatus> innerTaskStatus;

    public String getContent() {
        return content;
    }

    public int getCurrentAchievementRank() {
        return currentAchievementRank;
    }

    /**
     * A null or empty list is returned as is, so callers may get null. Otherwise the statuses are
     * written into the parsed TaskStatus objects themselves. For example, with four tasks and rank
     * 2, tasks 0 and 1 get 3, task 3 gets 0, and task 2 gets 2 if all of its detail items are done
     * and 1 if not. If the rank task is the last one and extremeAchievementsStatus is nonzero, it
     * gets 3 without checking its items.
     */
    public List<TaskStatus> getTaskStatuses() {
        if (CollectionUtils.isEmpty(taskStatuses)) {
            return taskStatuses;
        }

        if (innerTaskStatus != null) {
            return innerTaskStatus;
        }

        // 通过currentAchievementRank 来设置每个达标单子的状态
        for (int i = 0; i < taskStatuses.size(); i++) {
            TaskStatus t = taskStatuses.get(i);
            if (i > currentAchievementRank) {
                t.setStatus(0);
            } else if (i < currentAchievementRank) {
                t.setStatus(3);
            } else {
                if (i == taskStatuses.size() - 1 && extremeAchievementsStatus != 0) {
                    t.setStatus(3);
                } else {
                    boolean allFinish = true;
                    for (TaskStatus.TaskAchievementItem taskAchievementItem : t.getExtremeAchievement().getExtremeDetailTaskList()) {
                        if (!taskAchievementItem.isDone()) {
                            allFinish = false;
                            break;
                        }
                    }
                    t.setStatus(allFinish ? 2 : 1);
                }
            }
        }
        // The cache is transient, so Gson neither fills nor writes it, and later calls return the
        // same list without recomputing.
        innerTaskStatus = taskStatuses;
        return innerTaskStatus;
    }
}
