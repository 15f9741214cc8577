/*
 * Holds a jam description and the list of enrollable JamEnrollItem entries.
 */
package com.vallenix.android.gwy.mkds.data;

import com.vallenix.android.common.data.BaseData;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils2;

public class JamEnrollInfo extends BaseData {
    private String jamDesc;

    private List<JamEnrollItem> metaVOs;

    public String getJamDesc() {
        return jamDesc;
    }

    public void setJamDesc(String jamDesc) {
        this.jamDesc = jamDesc;
    }

    public List<JamEnrollItem> getEnrollList() {
        return metaVOs;
    }

    public void setMetas(List<JamEnrollItem> metaVOs) {
        this.metaVOs = metaVOs;
    }

    /**
     * Returns a new list of each item's jamId in list order; it is empty, not null, when
     * CollectionUtils2.isEmpty reports the item list empty.
     */
    public List<Integer> getEnrollIds() {
        List<Integer> res = new ArrayList<>();

        if (CollectionUtils2.isEmpty(metaVOs)) {
            return res;
        }

        for (JamEnrollItem item : metaVOs) {
            res.add(item.getJamId());
        }

        return res;
    }
}
