/*
 * Gson model for one paper entry; hasVideo is true for any nonzero videoStatus, negative values
 * included.
 */
package com.vallenix.android.module.ti.model;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class Paper extends BaseData {

    @SerializedName("paperNameSnippet")
    public String paperNameSnippet;

    @SerializedName("paperId")
    public int paperId;

    /**
     * 课程编号
     */
    @SerializedName("courseId")
    public int courseId;

    @SerializedName("videoStatus")
    public int videoStatus;

    public boolean hasVideo()
    {
        return videoStatus != 0;
    }
}
