package com.vallenix.android.kyzz.data;

import com.vallenix.android.common.data.BaseData;

/**
 * One sprint entry (secret papers, hot questions or high-frequency keypoints). Items that are not
 * on are listed but cannot be opened yet.
 */
public class SprintItem extends BaseData {

    private int id;
    private String name;
    private int type;
    private boolean on;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean isOn() {
        return on;
    }
}
