/*
 * Holds a recite subject's title, its remembered progress and its key points, as returned by the
 * key points endpoint.
 */
package com.vallenix.android.module.recite.exercise.keypoints.data;

import com.vallenix.android.module.recite.keypoints.data.ReciteKeyPoint;
import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReciteKeyPoints extends BaseData {
    private ReciteRememberRet.RememberProcess reciteSubjectRememberProcess;
    private String reciteSubjectTitle;
    /**
     * The JSON key writes keypoints in lower case, unlike the field name, so Gson needs this
     * mapping to fill the list.
     */
    @SerializedName("reciteKeypoints")
    private List<ReciteKeyPoint> reciteKeyPoints;

    public ReciteKeyPoints() {
    }

    public ReciteRememberRet.RememberProcess getReciteSubjectRememberProcess() {
        return reciteSubjectRememberProcess;
    }

    public String getReciteSubjectTitle() {
        return reciteSubjectTitle;
    }

    public List<ReciteKeyPoint> getReciteKeyPoints() {
        return reciteKeyPoints;
    }

    public void setReciteKeyPoints(List<ReciteKeyPoint> reciteKeyPoints) {
        this.reciteKeyPoints = reciteKeyPoints;
    }
}
