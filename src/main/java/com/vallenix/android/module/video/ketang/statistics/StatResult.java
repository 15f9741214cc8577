/*
 * Groups the four sheet statistics returned by getStatResult. @SerializedName maps JSON keys such
 * as userNormalSheetStat onto fields with different names.
 */
package com.vallenix.android.module.video.ketang.statistics;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class StatResult extends BaseData {

    @SerializedName("userKeywordSheetStat")
    public KeyWordSheet keyWordSheet;
    @SerializedName("userLiveGroupSheetStat")
    public LiveGroupStat liveGroupStat;
    @SerializedName("userNormalSheetStat")
    public Statistics statistics;
    @SerializedName("userOutlineSheetStat")
    public WordRatio wordRatios;
}
