package com.vallenix.android.jiakao.keypointitems;

import com.vallenix.android.common.data.BaseData;

/** The driving-exam key point whose items a list shows, handed to the items screen as a request param. */
public class Keypoint extends BaseData {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
