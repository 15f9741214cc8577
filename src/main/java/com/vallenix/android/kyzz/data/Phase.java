package com.vallenix.android.kyzz.data;

import com.vallenix.android.common.data.BaseData;

/**
 * A learning phase (school stage) the user may study: its id, whether the user has it active and
 * whether it is the one the user used last.
 */
public class Phase extends BaseData {

    private int id;
    private boolean active;
    private boolean last;

    public int getId() {
        return id;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isLast() {
        return last;
    }
}
