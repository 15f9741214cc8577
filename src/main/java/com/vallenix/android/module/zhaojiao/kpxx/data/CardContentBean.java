/*
 * Data for one card as sent by the server; collected cards arrive with title and content encrypted
 * and are decrypted by ZJCardCollectFragment.
 */
package com.vallenix.android.module.zhaojiao.kpxx.data;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CardContentBean extends BaseData implements Serializable {
    public long id;
    public int reciteBookId;
    public String title;
    public String content;
    public String examPoint;
    public String memorySkill;
    public int sort;
    public String audio;
    /**
     * These annotations map the JSON keys collect, lastStudy, study and lastListen to the
     * is-prefixed fields, so the field names can change freely but the annotation values must
     * match the server.
     */
    @SerializedName("collect")
    public boolean isCollect;
    @SerializedName("lastStudy")
    public boolean isLastStudy;
    @SerializedName("study")
    public boolean isStudy;
    @SerializedName("lastListen")
    public boolean isLastListen;
    public int mark;
    public String shareUrl;
    public boolean lock;
}
