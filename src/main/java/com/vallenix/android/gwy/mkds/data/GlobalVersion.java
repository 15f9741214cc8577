/*
 * Holds version counters that Gson reads from short JSON keys, for question data, labels, user
 * data and the forecast variants.
 */
package com.vallenix.android.gwy.mkds.data;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class GlobalVersion extends BaseData {
    /**
     * 题数据的版本
     */
    @SerializedName("dv")
    public long dataVersion;

    /**
     * 模考标签版本
     */
    @SerializedName("lv")
    public long labelVersion;

    /**
     * 用户数据变动的版本
     */
    @SerializedName("uv")
    private long userVersion;

    /**
     * 预测用户数据变动的版本
     */
    @SerializedName("guv")
    private long forecastUserVersion;

    @SerializedName("gdv")
    public long forecastDataVersion;

    @SerializedName("jv")
    public long jamVersion;
    /**
     * true returns the guv counter and false returns the uv counter, which have no other public
     * access.
     */
    public long getUserVersion(boolean isForecast) {
        return isForecast ? forecastUserVersion : userVersion;
    }
    public long getDataVersion() { return dataVersion; }
}
