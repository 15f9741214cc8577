package com.vallenix.android.ke.detail.spec;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * A spec (label group) of a lecture SPU, with the items to choose from.
 */
public class Spec extends BaseData {
    private long id;
    private String name;
    private List<SpecItem> specItems;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<SpecItem> getSpecItems() {
        return specItems;
    }
}
