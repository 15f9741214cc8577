package com.vallenix.android.ke.data;

import com.vallenix.android.common.data.BaseData;

/**
 * A group-buy group, as returned when the user opens one.
 */
public class Groupon extends BaseData {
    private String grouponId;
    private int participantCount;

    public String getGrouponId() {
        return grouponId;
    }

    public int getParticipantCount() {
        return participantCount;
    }
}
