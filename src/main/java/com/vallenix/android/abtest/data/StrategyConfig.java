/*
 * Gson-mapped response with an id and a list of experiments, each holding a name, a description, a
 * version string and free-form JSON parameters; getStrategy finds one of them by name.
 */
package com.vallenix.android.abtest.data;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import unnamed.CollectionUtils2;

public class StrategyConfig extends BaseData {

    @SerializedName("ab_id")
    public String traceId;

    @SerializedName("experiments")
    public List<Strategy> strategyList;

    /**
     * Returns the first entry whose name equals the argument exactly; a null or empty list, or no
     * match, gives null.
     */
    public Strategy getStrategy(String name) {
        if (CollectionUtils2.isEmpty(strategyList)) {
            return null;
        }
        for (Strategy strategy : strategyList) {
            if (strategy.name.equals(name)) {
                return strategy;
            }
        }
        return null;
    }

    public static class Strategy extends BaseData {
        public String name;
        public String desc;

        /** 该实验的配置项 */
        @SerializedName("param")
        public JsonElement externalData;

        @SerializedName("version")
        public String subType;
    }
}
