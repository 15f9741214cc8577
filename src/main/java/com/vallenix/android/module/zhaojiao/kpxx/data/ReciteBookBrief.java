/*
 * Summary of one recite book, embedded in CardBookDetailBean and CardPassBean; it is Serializable
 * because CardBookDetailBean holds it and is serialized as a whole.
 */
package com.vallenix.android.module.zhaojiao.kpxx.data;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

public class ReciteBookBrief extends BaseData implements Serializable {
    public int id;
    public String title;
    public String descrip;
    public String banner;
    public int reciteCount;
    public int sort;
    public String abstractTxt;
    public int pageCount;
    public String shareUrl;
}
