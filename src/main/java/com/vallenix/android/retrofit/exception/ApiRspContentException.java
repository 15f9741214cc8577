/*
 * Carries the error code and message from a response body that reported failure; callers read them
 * from the public fields.
 */
package com.vallenix.android.retrofit.exception;

/**
 * rsp 内容表示失败时的异常，code 与 message 来自 rsp
 */
public class ApiRspContentException extends Exception {

    /**
     * The text lives in these fields, not in the Throwable message, so getMessage() does not
     * return it.
     */
    public int code;
    public String message;

    public ApiRspContentException(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public ApiRspContentException(int code, String message, Throwable cause) {
        super(cause);
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "ApiRspContentException{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
