package com.vallenix.android.router;

/**
 * Why a route could not be opened; the codes are those Router names.
 */
public class RouterException extends Exception {
    private final int code;

    public RouterException(int code, String message) {
        super(message);
        this.code = code;
    }

    public RouterException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
