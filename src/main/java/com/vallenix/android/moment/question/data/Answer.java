package com.vallenix.android.moment.question.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * The replier's answer to a paid question. scored is 1 once the asker has evaluated it.
 */
public class Answer extends BaseData {
    private String text;
    private List<String> imgUrls;
    private int scored;

    public String getText() {
        return text;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public boolean isScored() {
        return this.scored == 1;
    }
}
