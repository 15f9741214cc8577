package com.vallenix.android.module.interview_qa.data;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the save-media-result report: which question of which exercise an uploaded media file
 * answers, with its media id and play url.
 */
public class VideoUploadReportData extends BaseData {
    @SerializedName("exercise_id")
    private long exerciseId;
    @SerializedName("question_id")
    private long questionId;
    @SerializedName("media_id")
    private String mediaId;
    private String url;

    public VideoUploadReportData(long exerciseId, long questionId, String mediaId, String url) {
        this.exerciseId = exerciseId;
        this.questionId = questionId;
        this.mediaId = mediaId;
        this.url = url;
    }
}
