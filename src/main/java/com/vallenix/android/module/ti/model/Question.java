/*
 * Gson model for one question entry. hasVideo is true for any nonzero videoStatus, and
 * isMaterialQuestion is true for any nonzero materialId. A missing materialId deserializes to 0,
 * so that question counts as non-material.
 */
package com.vallenix.android.module.ti.model;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class Question extends BaseData {

    @SerializedName("stemSnippet")
    public String stemSnippet;

    @SerializedName("picUrl")
    public String picUrl;

    @SerializedName("logUrl")
    public String logUrl;

    @SerializedName("questionId")
    public int questionId;

    @SerializedName("type")
    public int type;

    @SerializedName("source")
    public String source;

    @SerializedName("materialSnippet")
    public String materialSnippet;

    @SerializedName("materialId")
    public int materialId;

    /**
     * The JSON key coursePrefix is read into the field tiCourse.
     */
    @SerializedName("coursePrefix")
    public String tiCourse;

    @SerializedName("videoStatus")
    public int videoStatus;

    public boolean hasVideo()
    {
        return videoStatus != 0;
    }

    public boolean isMaterialQuestion() {
        return materialId != 0;
    }
}
