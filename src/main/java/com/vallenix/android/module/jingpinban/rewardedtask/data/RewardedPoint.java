/*
 * Holds a user's reward-points data: top-level totals and hint text, plus a list of RewardedTask
 * entries, each with its points, progress, deadline, navigation target and receive state. Every
 * field is public and mutable, neither class has logic, and both extend BaseData.
 */
package com.vallenix.android.module.jingpinban.rewardedtask.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class RewardedPoint extends BaseData {

    public int currentPoints;
    public String pointsHint;
    public String[] pointsHintArgs;
    public int unFinishTaskCount;
    public boolean hasUnReceivedPoints;
    public int availablePointsMax;
    /**
     * May be null, since nothing here initialises it.
     */
    public List<RewardedTask> userTasks;

    public static class RewardedTask extends BaseData {
        public String name;
        public String brief;
        public int awardPoints;
        public int progress;
        public String desc;
        public String pointsRange;

        public long nextDeadLine;
        public String jumpTo;
        public String iconId;

        public long pointsTaskId;
        public boolean showProgress;
        public int floorPoints;
        public int ceilPoints;
        public int threshold;
        public int receiveStatus;
        public String stepTaskHint;
        public int[] stepTaskPoints;
        public int nextAwardPoints;

        public boolean hasCompleted;
        public boolean canReceive;
    }
}
