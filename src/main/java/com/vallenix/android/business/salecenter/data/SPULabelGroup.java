package com.vallenix.android.business.salecenter.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * A group of sale labels (e.g. a spec) with its title and the values to choose from.
 */
public class SPULabelGroup extends BaseData {
    private String labelTitle;
    private List<SPULabel> labelValues;

    public String getLabelTitle() {
        return labelTitle;
    }

    public List<SPULabel> getLabelValues() {
        return labelValues;
    }
}
