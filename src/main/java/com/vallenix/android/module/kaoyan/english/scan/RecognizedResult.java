package com.vallenix.android.module.kaoyan.english.scan;

import com.vallenix.android.common.data.BaseData;

/**
 * The text the server recognised in an uploaded photo.
 */
public class RecognizedResult extends BaseData {
    private String text;

    public String getText() {
        return text;
    }
}
