/*
 * Holds one selectable label with an id and a value, plus chosen and disabled flags; only chosen
 * can be changed after loading, through setChosen.
 */
package com.vallenix.android.business.salecenter.data;

import com.vallenix.android.common.data.BaseData;

public class SPULabel extends BaseData {
    // 选中
    private boolean chosen;
    private int labelId;
    private String labelValue;
    // 不可选
    private boolean disabled;

    public boolean isChosen() {
        return chosen;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public int getLabelId() {
        return labelId;
    }

    public String getLabelValue() {
        return labelValue;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }
}
