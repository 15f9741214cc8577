package com.vallenix.android.module.pk.data;

/**
 * Score after an answer, carried by socket message 203 and by the submit reply.
 */
public class PkScoreInfo extends PkRspInfo {
    public int userId;
    public int addScore;
    public int newScore;
    private int consecutiveCorrectCount;

    public int getConsecutiveCorrectCount() {
        return consecutiveCorrectCount;
    }
}
