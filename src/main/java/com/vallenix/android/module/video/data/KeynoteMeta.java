package com.vallenix.android.module.video.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The meta of an episode's keynote (its slides), as a download keeps it.
 */
public class KeynoteMeta extends BaseData {
    private int id;

    public int getId() {
        return id;
    }
}
