/*
 * A request to be matched with a rival, carrying user id, PK type and course as its payload;
 * getMessageType gives 102.
 */
package com.vallenix.android.module.pk.data;

/**
 * Asks the server to match a rival.
 */
public class PkMatchReqMsg extends PkReqMessage {
    private int userId;
    private int pkType;
    private String course;

    public PkMatchReqMsg(int userId, int pkType, String course) {
        this.userId = userId;
        this.pkType = pkType;
        this.course = course;
    }

    @Override
    public int getMessageType() {
        return 102;
    }
}
