/*
 * Read-only summary of one read-train task: id, titles, type, status and the id and type of the
 * next task, with int constants for the status and type codes.
 */
package com.vallenix.android.module.kaoyan.readtrain.data;

import com.vallenix.android.common.data.BaseData;

public class ReadTrainTask extends BaseData {

    /**
     * Same numeric status codes as ReadTrainCard: 0 not open, 1 open but not passed, 2 passed.
     */
    public static final int STATUS_NOT_OPEN = 0;
    public static final int STATUS_OPEN_NOT_PASSED = 1;
    public static final int STATUS_OPEN_PASSED = 2;

    /**
     * Codes that getType may be compared against.
     */
    public static final int TYPE_LLJJ = 1;
    public static final int TYPE_XSND = 2;
    public final static int TYPE_GGLX = 3;

    private int taskId;
    private String taskTitle;
    private String subTitle;
    private int type;
    private int status;
    /**
     * The next task's id and type are both stored, so a caller can branch on the type before
     * fetching it.
     */
    private int nextTaskId;
    private int nextTaskType;

    public int getTaskId() {
        return taskId;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public int getNextTaskId() {
        return nextTaskId;
    }

    public int getNextTaskType() {
        return nextTaskType;
    }
}
