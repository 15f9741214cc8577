/*
 * Holds the read-training home payload: heading texts, the intro video address and cover, the
 * intro button image and the quest cards, read through getters by ReadTrainHomeActivity.
 */
package com.vallenix.android.module.kaoyan.readtrain.home;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class ReadTrainHome extends BaseData {
    private String title;
    private String subTitle;
    private String video;
    private String cover;

    private String buttonImg;
    /**
     * May be null or empty; the home adapter counts both as zero cards.
     */
    private List<ReadTrainQuest> quests;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getVideo() {
        return video;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getButtonImg() {
        return buttonImg;
    }

    public List<ReadTrainQuest> getQuests() {
        return quests;
    }
}
