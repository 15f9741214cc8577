package com.vallenix.android.zhaojiao.common.mission.bean;

import com.vallenix.android.common.data.BaseData;

/** Body of a daily-task completion report: the task code and the task's sub-state. */
public class TaskProgressBean extends BaseData {

    public int taskCode;

    public int taskUserStatus;
}
