/*
 * Extends a stage with report content and turns its raw tasks array into a cached list of
 * CampReportStep objects on first request.
 */
package com.vallenix.android.module.kaoyan.training.data;

import com.vallenix.android.module.kaoyan.training.summary.CampSummaryUtils;
import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CampSummary extends CampStage {
    @SerializedName("tasks")
    private JsonArray content;

    private String desc;
    private String video;
    private String userName;
    private String headUrl;
    private String tiCourse;

    private List<CampReportStep> steps;

    public int getStepPendingToOpen() {
        return stepPendingToOpen;
    }

    public void setStepPendingToOpen(int stepPendingToOpen) {
        this.stepPendingToOpen = stepPendingToOpen;
    }

    /**
     * Transient, so Gson skips it by default; it starts at -1, which matches no list index, until
     * set.
     */
    private transient int stepPendingToOpen = -1;

    public List<CampReportStep> getSteps() {
        // Cached: once built, later changes to content are not reflected, and a null content
        // caches an empty list.
        if (steps != null) return steps;
        steps = new ArrayList<>();

        if (content == null) return steps;
        for (int i = 0; i < content.size(); i++) {
            // Each element is turned back into a JSON string for CampSummaryUtils.parseStep; null
            // results are dropped, so there can be fewer steps than tasks.
            CampReportStep step = CampSummaryUtils.parseStep(content.get(i).toString());
            if (step != null) {
                steps.add(step);
            }
        }
        return steps;
    }

    public String getDesc() {
        return desc;
    }

    public String getVideo() {
        return video;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getTiCourse() {
        return tiCourse;
    }

    public void setTiCourse(String tiCourse) {
        this.tiCourse = tiCourse;
    }

}
