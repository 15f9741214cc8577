package com.vallenix.android.module.interview_jams.report.data;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import unnamed.JsonUtils3;

/**
 * A user's mock-interview report (user_interview_jams/{id}/report): its blocks in order, each
 * kept as raw JSON because its shape depends on its type.
 */
public class InterviewReport extends BaseData {
    private List<JsonObject> items;

    private transient List<ReportItem> reportItems;

    /** Parses the blocks once by type; a block of an unknown type is left out. */
    public List<ReportItem> getItems() {
        if (reportItems == null) {
            reportItems = new ArrayList<>();
            if (items != null) {
                for (JsonObject item : items) {
                    JsonElement type = item.get("type");
                    Class<? extends ReportItem> itemClass = type == null ? null : itemClass(type.getAsInt());
                    if (itemClass != null) {
                        reportItems.add(JsonUtils3.fromJson(item, itemClass));
                    }
                }
            }
        }
        return reportItems;
    }

    private static Class<? extends ReportItem> itemClass(int type) {
        switch (type) {
            case 1:
                return ExamData.class;
            case 2:
                return QuestionData.class;
            case 3:
            case 4:
                return VideoData.class;
            case 5:
                return ScoreData.class;
            case 6:
                return TeacherComment.class;
            case 7:
                return AbilityData.class;
            case 8:
                return SpeakingTimeData.class;
            default:
                return null;
        }
    }
}
