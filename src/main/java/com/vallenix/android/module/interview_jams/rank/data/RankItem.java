package com.vallenix.android.module.interview_jams.rank.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.jingpinban.common.User;

/**
 * One user's place in an interview jam ranking. userStatus -1 means the user missed the exam; a
 * rank of 0 means no rank yet.
 */
public class RankItem extends BaseData {
    private User user;
    private int userStatus;
    private int rank;
    private double score;

    public User getUser() {
        return user;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public int getRank() {
        return rank;
    }

    public double getScore() {
        return score;
    }
}
