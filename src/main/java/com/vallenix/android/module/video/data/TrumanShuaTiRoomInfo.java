/*
 * Holds a room's exercise state as Gson fills it from JSON, mapping the snake_case keys through
 * SerializedName and exposing only getters. The sheet reuses TrumanZixiRoomInfo.SheetInfo.
 */
package com.vallenix.android.module.video.data;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class TrumanShuaTiRoomInfo extends BaseData {
    // 刷题状态 - 刷题中
    public static final int STATUS_IN_EXERCISE = 0;
    // 刷题状态 - 未在刷题
    public static final int STATUS_NOT_IN_EXERCISE = 1;

    @SerializedName("room_id")
    private long roomId;
    /**
     * Read from the plain "status" key. If that key is absent the field stays 0, the same value as
     * STATUS_IN_EXERCISE.
     */
    private int status;
    @SerializedName("cur_exercise_start_time")
    private long exerciseStartTime;
    @SerializedName("cur_exercise_duration_in_sec")
    private int exerciseDuration;
    @SerializedName("cur_exercise_time_left_in_sec")
    private int exerciseTimeRemain;
    /**
     * Gson fills this from either the cur_sheet_info key or the tiku_sheet_info key.
     */
    @SerializedName(value = "cur_sheet_info", alternate = "tiku_sheet_info")
    private TrumanZixiRoomInfo.SheetInfo sheetInfo;

    public long getRoomId() {
        return roomId;
    }

    public int getStatus() {
        return status;
    }

    public long getExerciseStartTime() {
        return exerciseStartTime;
    }

    public int getExerciseDuration() {
        return exerciseDuration;
    }

    public int getExerciseTimeRemain() {
        return exerciseTimeRemain;
    }

    public TrumanZixiRoomInfo.SheetInfo getSheetInfo() {
        return sheetInfo;
    }
}
