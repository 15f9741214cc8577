package com.vallenix.android.training_camp.task;

import java.util.List;

/**
 * One stage of a training camp's extreme task list ({@link TaskCombineData}'s "extremeTasks").
 * {@code status}: 0 locked, 1 under way, 2 every task done, 3 achieved (set by TaskCombineData from the
 * current achievement rank).
 */
public class TaskStatus {
    private String name;
    private int status;
    private ExtremeAchievement extremeAchievement;

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ExtremeAchievement getExtremeAchievement() {
        return extremeAchievement;
    }

    public static class ExtremeAchievement {
        private List<TaskAchievementItem> extremeDetailTaskList;

        public List<TaskAchievementItem> getExtremeDetailTaskList() {
            return extremeDetailTaskList;
        }
    }

    public static class TaskAchievementItem {
        private String name;
        private boolean done;

        public String getName() {
            return name;
        }

        public boolean isDone() {
            return done;
        }
    }
}
