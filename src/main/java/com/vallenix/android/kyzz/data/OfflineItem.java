package com.vallenix.android.kyzz.data;

import com.vallenix.android.common.data.BaseData;

/**
 * One offline package to download: its url, its size in bytes and what it holds (formulas,
 * images or questions).
 */
public class OfflineItem extends BaseData {

    public static final String TYPE_FORMULA = "formula";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_QUESTION = "question";

    private String url;
    private long size;
    private String type;

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }

    public boolean isFormulaType() {
        return TYPE_FORMULA.equals(type);
    }

    public boolean isImageType() {
        return TYPE_IMAGE.equals(type);
    }

    public boolean isQuestionType() {
        return TYPE_QUESTION.equals(type);
    }
}
