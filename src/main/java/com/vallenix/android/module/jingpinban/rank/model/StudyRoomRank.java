/*
 * Adds an effective ratio, read-only, to the ChallengeRank data it extends.
 */
package com.vallenix.android.module.jingpinban.rank.model;

import com.vallenix.android.module.jingpinban.common.ChallengeRank;

public class StudyRoomRank extends ChallengeRank {
    protected float effectiveRatio;

    public float getEffectiveRatio() {
        return effectiveRatio;
    }
}
