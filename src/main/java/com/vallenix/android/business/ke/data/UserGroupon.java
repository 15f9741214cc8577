package com.vallenix.android.business.ke.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The group the user has opened or joined for a lecture, and how many have joined it.
 */
public class UserGroupon extends BaseData {
    private String grouponId;
    private int participantCount;

    public String getGrouponId() {
        return grouponId;
    }

    public int getParticipantCount() {
        return participantCount;
    }
}
