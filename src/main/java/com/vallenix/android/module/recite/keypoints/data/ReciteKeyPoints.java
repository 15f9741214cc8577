/*
 * Holds one recite subject's title, the memory progress to show for it, and its list of key
 * points. Gson reads the list from the JSON field named reciteKeypoints because of the
 * SerializedName annotation.
 */
package com.vallenix.android.module.recite.keypoints.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.recite.home.RememberProcess;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 表达/知识点列表
 */
public class ReciteKeyPoints extends BaseData {

    //需要显示的记忆进度
    private RememberProcess reciteSubjectRememberProcess;

    //标题
    private String reciteSubjectTitle;

    //知识点/表达文案列表
    @SerializedName("reciteKeypoints")
    private List<ReciteKeyPoint> reciteKeyPoints;

    public RememberProcess getReciteSubjectRememberProcess() {
        return reciteSubjectRememberProcess;
    }

    public String getReciteSubjectTitle() {
        return reciteSubjectTitle;
    }

    public List<ReciteKeyPoint> getReciteKeyPoints() {
        return reciteKeyPoints;
    }

    /**
     * This is the only setter, so the key-point list is the one field callers can replace after
     * parsing.
     */
    public void setReciteKeyPoints(List<ReciteKeyPoint> reciteKeyPoints) {
        this.reciteKeyPoints = reciteKeyPoints;
    }
}
