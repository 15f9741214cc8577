/*
 * One PK player's user id, score and rank; PkInfo lists these, and the rank list decodes each row
 * into one.
 */
package com.vallenix.android.module.pk.data;

import com.vallenix.android.common.data.BaseData;

public class PKUser extends BaseData {
    public int userId;
    public int score;
    public int rank;

    public int getUserId() {
        return userId;
    }

    public int getScore() {
        return score;
    }

    public int getRank() {
        return rank;
    }
}
