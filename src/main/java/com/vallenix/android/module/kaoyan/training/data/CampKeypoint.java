/*
 * Identifies a key point by numeric id and title; CampStage holds one through its keyPoint field.
 */
package com.vallenix.android.module.kaoyan.training.data;

import com.vallenix.android.common.data.BaseData;

public class CampKeypoint extends BaseData {

    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
