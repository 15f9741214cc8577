/*
 * Holds a list of DetailData entries and a map from StatType to a route string. Gson fills
 * detailDataList from the JSON key statDataList, while routerMap keeps its own field name.
 */
package com.vallenix.android.module.kaoyan.stat.detail.data;

import com.vallenix.android.business.kaoyan.common.studystat.data.StatType;
import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class StatDetail extends BaseData {
    @SerializedName("statDataList")
    private List<DetailData> detailDataList;
    private Map<StatType, String> routerMap;

    public Map<StatType, String> getRouterMap() {
        return routerMap;
    }

    public List<DetailData> getDetailDataList() {
        return detailDataList;
    }
}
