package com.vallenix.android.kefu;

/**
 * A failed step of the helpdesk start (client init, register, login), carrying the step's error
 * code; 100100 means the client could not be initialized.
 */
public class CauseException extends Exception {

    private final int errCode;

    public CauseException(int errCode) {
        super("kefu error " + errCode);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMessage() {
        return getMessage();
    }
}
