package com.vallenix.android.module.pk.data;

/**
 * Asks for the current PK state; answered with a PkInfo message.
 */
public class PkInfoReqMsg extends PkReqMessage {
    private int userId;
    private int pkType;
    private String course;

    public PkInfoReqMsg(int userId, int pkType, String course) {
        this.userId = userId;
        this.pkType = pkType;
        this.course = course;
    }

    @Override
    public int getMessageType() {
        return 101;
    }
}
