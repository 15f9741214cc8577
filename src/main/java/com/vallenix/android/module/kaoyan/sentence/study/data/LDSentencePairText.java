package com.vallenix.android.module.kaoyan.sentence.study.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * One pair of a pairing step: its order, its title and its text pieces.
 */
public class LDSentencePairText extends BaseData {
    private int order;
    private String title;
    private List<String> text;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getText() {
        return text;
    }

    public void setText(List<String> text) {
        this.text = text;
    }
}
