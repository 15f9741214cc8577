/*
 * A law article with id, name and text. toIdName keeps only id and name, so the IdName's status
 * stays 0 and desc is dropped.
 */
package com.vallenix.android.business.question.data;

import com.vallenix.android.common.data.BaseData;

/**
 * 法条：id、名称与条文内容
 */
public class Law extends BaseData {

    private int id;
    private String name;
    private String desc;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public static IdName toIdName(Law law) {
        return new IdName(law.getId(), law.getName());
    }
}
