package com.vallenix.android.kyzz.data;

import com.vallenix.android.common.data.BaseData;

/**
 * A school the user can pick in the profile.
 */
public class School extends BaseData {

    /** The row offered when no school matches: no particular school. */
    public static final School DEFAULT_SCHOOL = new School(0, "其他");

    private int id;
    private String name;

    public School() {
    }

    public School(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
