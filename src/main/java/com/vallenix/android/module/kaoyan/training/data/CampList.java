/*
 * Groups the camps a user has joined with one further camp entry, both as CampItem values.
 */
package com.vallenix.android.module.kaoyan.training.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class CampList extends BaseData {
    private CampItem moreCamp;
    private List<CampItem> myCamps;

    public CampItem getMoreCamp() {
        return moreCamp;
    }

    public List<CampItem> getMyCamps() {
        return myCamps;
    }
}
