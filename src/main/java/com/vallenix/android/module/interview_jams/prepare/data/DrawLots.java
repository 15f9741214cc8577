package com.vallenix.android.module.interview_jams.prepare.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The lot a user drew for an interview jam: the number to show and, where the jam draws rooms
 * too, the room to show.
 */
public class DrawLots extends BaseData {
    private String disDrawIndex;
    private boolean showRoomDraw;
    private String disRoomDraw;

    public String getDisDrawIndex() {
        return disDrawIndex;
    }

    public boolean isShowRoomDraw() {
        return showRoomDraw;
    }

    public String getDisRoomDraw() {
        return disRoomDraw;
    }
}
