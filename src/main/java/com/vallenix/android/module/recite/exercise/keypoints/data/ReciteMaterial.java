/*
 * Carries one piece of recite material: its durations, subject id, download URL and the fields of
 * one key point, which it can turn into a ReciteKeyPoint.
 */
package com.vallenix.android.module.recite.exercise.keypoints.data;

import com.vallenix.android.module.recite.keypoints.data.ReciteKeyPoint;
import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class ReciteMaterial extends BaseData {
    private long silenceReciteMinutes;
    private long checkReciteMinutes;
    private long reciteSubjectId;
    private String materialDownloadUrl;
    private long totalTime;
    private List<List<String>> answers;
    private String content;
    private String title;
    private long keypointId;
    private int status;

    public ReciteMaterial() {
    }

    public long getSilenceReciteMinutes() {
        return silenceReciteMinutes;
    }

    public long getCheckReciteMinutes() {
        return checkReciteMinutes;
    }

    public long getReciteSubjectId() {
        return reciteSubjectId;
    }

    public String getMaterialDownloadUrl() {
        return materialDownloadUrl;
    }

    /**
     * Builds a new ReciteKeyPoint on each call. Title, content and answers carry over by name,
     * status becomes reciteStatus and keypointId becomes id; the other fields are left out.
     */
    public ReciteKeyPoint getReciteKeyPoint() {
        ReciteKeyPoint reciteKeyPoint = new ReciteKeyPoint();
        reciteKeyPoint.setTitle(title);
        reciteKeyPoint.setReciteStatus(status);
        reciteKeyPoint.setAnswers(answers);
        reciteKeyPoint.setContent(content);
        reciteKeyPoint.setId(keypointId);
        return reciteKeyPoint;
    }
}
