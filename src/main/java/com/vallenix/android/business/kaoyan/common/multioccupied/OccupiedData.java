/*
 * Parsed 423 error body; only type, id and coursePrefix have getters, feeding the forcelock
 * request. isValid() returns CollectionUtils2.isEmpty(coursePrefix), and MultiOccupiedLogic goes
 * on only when that is false.
 */
package com.vallenix.android.business.kaoyan.common.multioccupied;

import com.vallenix.android.common.data.BaseData;

import unnamed.CollectionUtils2;

public class OccupiedData extends BaseData {
    private int type;
    private int id;
    private String coursePrefix;
    private String app;
    private int userId;
    private String sid;

    public String getCoursePrefix() {
        return coursePrefix;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }
    @Override
    public boolean isValid() {
        return CollectionUtils2.isEmpty(coursePrefix);
    }
}
