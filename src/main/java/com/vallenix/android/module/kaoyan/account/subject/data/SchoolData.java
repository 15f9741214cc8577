/*
 * Holds one school's id and name, as returned in the list from EnrollApi.searchSchool.
 */
package com.vallenix.android.module.kaoyan.account.subject.data;

import com.vallenix.android.common.data.BaseData;

public class SchoolData extends BaseData {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
