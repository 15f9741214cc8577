package com.vallenix.android.im.timchat.model;

import com.vallenix.android.common.data.BaseData;

/**
 * One piece of a system tip: its text and the colour ("#RRGGBB") it is shown in.
 */
public class SimpleRichTextElem extends BaseData {

    private String content;
    private String color;

    public String getContent() {
        return content;
    }

    public String getColor() {
        return color;
    }
}
