/*
 * Carries one jam's status record: its id, a raw status code, a province id and two delta times.
 * The constants name the status codes that getStatus can return.
 */
package com.vallenix.android.gwy.mkds.data;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class JamStatusInfo extends BaseData {
    public static final int STATUS_EXAM_IN_PROGRESS = 20; // 考试进行中

    public static final int STATUS_ENROLLED = 11; // 已报名

    public static final int STATUS_ENROLL_UNDERWAY_NOT_ENROLLED = 10;  // 报名未结束未报名

    public static final int STATUS_ENROLL_END_NOT_ENROLLED = 14;   // 已经结束报名未报名

    public static final int STATUS_ENTER_EXAM_AHEAD = 13; //允许提前进入考试

    public static final int STATUS_LOAD_DATA_ENABLE = 12; // 允许加载数据

    public static final int STATUS_ENTER_EXAM_EXPIRED = 21; //进入考试过期

    public static final int STATUS_SUBMITTED = 22;  //已提交

    public static final int STATUS_UNIONJAM_WAITING_REPORT = 51; //大联考报告合成中

    public static final int STATUS_NOT_EXISTS = 990; // 考试不存在

    public static final int STATUS_VIEW_REPORT_AHEAD = 1022; //可以提前查看报告

    /**
     * Filled from the JSON key ldt.
     */
    @SerializedName("ldt")
    private long listenDeltaTime;

    private int id;
    private int pd;
    private int s;
    private long dt;

    public int getId() {
        return id;
    }

    /**
     * The raw code is reduced modulo 2000: 2020 gives 20 (in progress), 20 stays 20, and 1022
     * stays 1022. setStatus stores the raw value, so setStatus(2011) then getStatus() gives 11.
     */
    public int getStatus() {
        return s % 2000;
    }

    public void setStatus(int status) {
        this.s = status;
    }

    public long getDeltaTime() {
        return dt;
    }

    public void setDeltaTime(long deltaTime) {
        this.dt = deltaTime;
    }

    /**
     * The int pd is widened to long on return.
     */
    public long getProvinceId() {
        return pd;
    }

    public long getListenDeltaTime() {
        return listenDeltaTime;
    }

    /**
     * Takes an int and widens it into the long field.
     */
    public void setListenDeltaTime(int listenDeltaTime) {
        this.listenDeltaTime = listenDeltaTime;
    }
}
