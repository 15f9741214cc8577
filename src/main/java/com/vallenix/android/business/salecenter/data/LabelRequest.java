package com.vallenix.android.business.salecenter.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * The body of choosing an SPU: the labels the user has chosen.
 */
public class LabelRequest extends BaseData {
    private List<SPULabel> labels;

    public void setLabels(List<SPULabel> labels) {
        this.labels = labels;
    }
}
