package com.vallenix.android.module.kaoyan.sentence.study.data;

import com.vallenix.android.common.data.BaseData;

/**
 * One entry of an action's solution notes, shown in order: an optional label and its text. A hint
 * entry shows only its label while the action is being answered.
 */
public class LDActionSolutionHint extends BaseData {
    private int order;
    private String label;
    private String data;
    private boolean hint;

    public int getOrder() {
        return order;
    }

    public String getLabel() {
        return label;
    }

    public String getData() {
        return data;
    }

    public boolean isHint() {
        return hint;
    }
}
