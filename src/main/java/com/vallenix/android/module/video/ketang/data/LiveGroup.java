/*
 * Identifies a group by id and title; exercises and rank entries refer to it.
 */
package com.vallenix.android.module.video.ketang.data;

import com.vallenix.android.common.data.BaseData;

public class LiveGroup extends BaseData {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
