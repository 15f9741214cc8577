/*
 * Gson model for the sentence list page: title, video address, cover address, the sentences read
 * from the JSON key ldSentences, and a next id.
 */
package com.vallenix.android.module.kaoyan.sentence.list;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.kaoyan.sentence.basedata.Sentence;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SentenceListData extends BaseData {

    /**
     * 标题信息
     */
    private String title;
    /**
     * 视频信息
     */
    private String video;
    /**
     * 视频封面地址
     */
    private String videoCover;

    /**
     * 句子列表
     */
    @SerializedName("ldSentences")
    private List<Sentence> sentenceList;

    /**
     * There are no setters, so values come only from deserialization; a missing field leaves
     * nextId at 0 and the other getters null.
     */
    private int nextId;

    public String getTitle() {
        return title;
    }

    public String getVideo() {
        return video;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public List<Sentence> getSentenceList() {
        return sentenceList;
    }

    public int getNextId() {
        return nextId;
    }
}
