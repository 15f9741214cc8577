/*
 * Gson model pairing a boolean status with a course prefix, which is read into tiCourse.
 */
package com.vallenix.android.module.ti.model;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class SearchStatus extends BaseData {

    @SerializedName("status")
    public boolean status;

    @SerializedName("coursePrefix")
    public String tiCourse;

}
