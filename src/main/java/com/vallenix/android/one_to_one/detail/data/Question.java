package com.vallenix.android.one_to_one.detail.data;

import com.vallenix.android.common.data.BaseData;

/** The question a student left for a one-to-one lesson (its text, shown under the module's title). */
public class Question extends BaseData {
    private String textContent;

    public String getTextContent() {
        return textContent;
    }
}
