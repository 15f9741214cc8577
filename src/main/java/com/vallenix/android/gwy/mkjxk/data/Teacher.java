package com.vallenix.android.gwy.mkjxk.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The teacher who gives an analysis lesson.
 */
public class Teacher extends BaseData {
    public int id;
    public String name;
    public String avatar;
}
