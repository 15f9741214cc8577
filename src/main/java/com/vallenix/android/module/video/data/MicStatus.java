/*
 * Holds three int fields, id, valid and timer, exposed only through getters with no setters.
 */
package com.vallenix.android.module.video.data;

import com.vallenix.android.common.data.BaseData;

public class MicStatus extends BaseData {
    private int id;
    private int valid;
    private int timer;

    public int getId() {
        return id;
    }

    public int getTimer() {
        return timer;
    }

    public int getValid() {
        return valid;
    }
}
