/*
 * Holds one quest card's data (id, title, description, icon, question count and learner count),
 * filled by Gson and read through getters.
 */
package com.vallenix.android.module.kaoyan.readtrain.home;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class ReadTrainQuest extends BaseData {
    /**
     * Gson accepts the id under either a "questId" or an "id" key.
     */
    @SerializedName(value = "questId", alternate = "id")
    private int questId;
    private String title;
    private String desc;
    private String icon;
    private int questCnt;
    private int peoCnt;

    public int getQuestId() {
        return questId;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public int getQuestCnt() {
        return questCnt;
    }

    public int getPeoCnt() {
        return peoCnt;
    }
}
