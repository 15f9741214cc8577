/*
 * One exam range the user can choose from, read as an id and a display name.
 */
package com.vallenix.android.uni.data.profile;

import com.vallenix.android.common.data.BaseData;

/**
 * 可选的一个考试范围：id 与名称
 */
public class QuestionRange extends BaseData {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
