/*
 * Describes one camp stage: number, type, status, name, stage value, finished and total task
 * counts, award flag, whether it is today's stage, and its key point. Status decides whether the
 * stage is unlocked, and the two task counts give its progress.
 */
package com.vallenix.android.module.kaoyan.training.data;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class CampStage extends BaseData {
    /**
     * Stage type codes 1 to 8; getType returns the raw int.
     */
    public static final int TYPE_ENTRANCE_TEST = 1;
    public static final int TYPE_COMMON_EXERCISE = 2;
    public static final int TYPE_FINAL_EXAM = 3;
    public static final int TYPE_GRADUATION_CARD = 4;
    public static final int TYPE_ENHANCE_EXAM = 5;
    public static final int TYPE_STAGE_EXAM = 6;
    public static final int TYPE_SUPPLEMENTARY = 7;
    public static final int TYPE_AWARD = 8;

    /**
     * Only STATUS_NOT_OPEN counts as locked, so stages with status 3 or 4 still count as unlocked.
     */
    public boolean isUnlocked() {
        return getStatus() != STATUS_NOT_OPEN;
    }

    /**
     * Float division: 3 finished of 4 gives 0.75; totalTaskCnt 0 gives NaN when finishedTaskCnt is
     * 0 and Infinity otherwise, without an exception, and values above 1 are not clamped.
     */
    public float getFinishProgress() {
        return ((float) finishedTaskCnt) / ((float) totalTaskCnt);
    }

    public static final int STATUS_NOT_OPEN = 0;
    public static final int STATUS_OPEN_NOT_PASSED = 1;
    public static final int STATUS_OPEN_PASSED = 2;
    public static final int STATUS_EXPIRE_PASSED = 3;
    public static final int STATUS_OPEN_NOT_PASSED_BEFORE = 4; // 前面的阶段未完成

    private int id;
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Gson fills number from the JSON key number or, as an alternate, stageIndex.
     */
    @SerializedName(value = "number", alternate = "stageIndex")
    private int number;
    private int type;
    private int status;
    private String name;
    private int stage;
    private int finishedTaskCnt;
    private int totalTaskCnt;
    /**
     * hasAward stays a raw int with no boolean view.
     */
    private int hasAward;
    private boolean today;
    private CampKeypoint keyPoint;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStage() {
        return stage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getFinishedTaskCnt() {
        return finishedTaskCnt;
    }

    public void setFinishedTaskCnt(int finishedTaskCnt) {
        this.finishedTaskCnt = finishedTaskCnt;
    }

    public int getTotalTaskCnt() {
        return totalTaskCnt;
    }

    public void setTotalTaskCnt(int totalTaskCnt) {
        this.totalTaskCnt = totalTaskCnt;
    }

    public int getHasAward() {
        return hasAward;
    }

    public boolean isToday() {
        return today;
    }

    public CampKeypoint getKeyPoint() {
        return keyPoint;
    }
}
