/*
 * One exam range the user has chosen, carried by its id alone, which setId fills.
 */
package com.vallenix.android.uni.data.profile;

import com.vallenix.android.common.data.BaseData;

/**
 * 用户选定的一个考试范围，只带 id
 */
public class Range extends BaseData {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
