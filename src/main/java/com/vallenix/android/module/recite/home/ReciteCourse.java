/*
 * Course data holding a prefix and a name; the name is used as the books page title.
 */
package com.vallenix.android.module.recite.home;

import com.vallenix.android.common.data.BaseData;

public class ReciteCourse extends BaseData {
    private String prefix;

    private String name;

    public String getPrefix() {
        return prefix;
    }

    public String getName() {
        return name;
    }
}
