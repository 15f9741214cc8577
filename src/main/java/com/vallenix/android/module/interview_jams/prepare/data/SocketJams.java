package com.vallenix.android.module.interview_jams.prepare.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The "INTERVIEW_JAM" message the comet socket pushes while a user waits in the prepare area: which
 * jam it is about and how many users are in that jam's prepare area now.
 */
public class SocketJams extends BaseData {
    public long jamId;
    public int currentUserCount;
}
