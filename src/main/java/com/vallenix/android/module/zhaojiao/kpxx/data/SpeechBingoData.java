/*
 * Holds content split into contentsArr alongside the full content, float point locations, start
 * and end values and a flag.
 */
package com.vallenix.android.module.zhaojiao.kpxx.data;

import com.vallenix.android.common.data.BaseData;

public class SpeechBingoData extends BaseData {
    public String[] contentsArr;
    public String content;
    public float[] pointLocation;
    public int start;
    public int end;
    public int flag;
}
