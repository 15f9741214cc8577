/*
 * Describes a study room as Gson fills it from JSON: room id, a ROOM_* status, exercise timing, a
 * list of sheets and a list of students. The public fields are mapped by SerializedName. The
 * nested SheetInfo, StudentInfo and UserInfo types give the element shapes of those lists.
 */
package com.vallenix.android.module.video.data;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrumanZixiRoomInfo extends BaseData {
    // 自习室状态 - 自习室初始
    public static final int ROOM_INIT = 0;
    // 自习室状态 - 自由发言
    public static final int ROOM_FREE_DISCUSS = 1;
    // 自习室状态 - 开始刷题
    public static final int ROOM_EXERCISE = 2;
    // 自习室状态 - 结束刷题，正在校对
    public static final int ROOM_EXERCISE_COLLATE = 3;
    // 自习室状态 - 正在答疑
    public static final int ROOM_QA = 4;
    // 自习室状态 - 结束自习
    public static final int ROOM_END = 5;

    @SerializedName("room_id")
    public long roomId;
    @SerializedName("collate_end_time")
    public long exerciseEndTime;
    @SerializedName("exercise_duration_in_sec")
    public long exerciseTime;
    @SerializedName("tiku_sheet_infos")
    public List<SheetInfo> sheetInfoList;
    public int status;
    @SerializedName("exercise_start_time")
    public long exerciseStartTime;
    @SerializedName("exercise_time_left_in_sec")
    public int exerciseTimeRemain;
    @SerializedName("student_infos")
    public List<StudentInfo> studentInfoList;

    /**
     * Only the first sheet is used. A null or empty list yields null, so callers must handle a
     * missing sheet.
     */
    public SheetInfo getSheetInfo() {
        if (sheetInfoList == null || sheetInfoList.isEmpty()) {
            return null;
        }
        return sheetInfoList.get(0);
    }

    public static class SheetInfo extends BaseData {
        @SerializedName("tiku_prefix")
        public String tiCourse;
        @SerializedName("sheet_id")
        public long sheetId;
    }

    static class StudentInfo extends BaseData {
        public UserInfo user;
    }

    /**
     * Inside this class, UserInfo means this nested type, whose long uid is read from the "id"
     * key.
     */
    public static class UserInfo extends BaseData {
        @SerializedName("id")
        public long uid;
        public String name;
    }
}
