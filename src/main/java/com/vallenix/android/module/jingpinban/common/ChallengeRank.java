/*
 * Gson-mapped leaderboard entry: rank position, finish ratio, study time, user and finish type,
 * with constants for two finish types.
 */
package com.vallenix.android.module.jingpinban.common;

import com.vallenix.android.common.data.BaseData;

import java.util.Objects;

public class ChallengeRank extends BaseData {

    public static final int FINISH_ON_TIME = 1;
    public static final int FINISH_EXPIRED = 2;

    private int rank;
    private float finishRatio;
    private long studyTime;
    private User user;
    private int finishType;

    public int getRank() {
        return rank;
    }

    public float getFinishRatio() {
        return finishRatio;
    }

    public long getStudyTime() {
        return studyTime;
    }

    public User getUser() {
        return user;
    }

    public int getFinishType() {
        return finishType;
    }

    /**
     * Equality uses only rank, so two entries with the same rank but different users are equal and
     * collapse in a HashSet. hashCode hashes the same field to stay consistent.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ChallengeRank other = (ChallengeRank) obj;
        return rank == other.rank;
    }

    @Override
    public int hashCode() {
        return Objects.hash(rank);
    }
}
