/*
 * An ApiException carrying the server's Response envelope, with the envelope's message used as the
 * exception message.
 */
package com.vallenix.android.network.api2.exception;

import com.vallenix.android.network.api2.data.Response;
import com.vallenix.android.network.exception.ApiException;

/**
 * The server answered, but its envelope's code reports a failure.
 */
public class ApiFailException extends ApiException {
    private final Response data;

    /**
     * data may be null; the message is then null, getCode returns 0 and getMsg returns null.
     */
    public ApiFailException(Response data) {
        super(data == null ? null : data.getMsg());
        this.data = data;
    }

    public Response getData() {
        return data;
    }

    /**
     * A missing envelope also gives 0, so 0 alone does not show that a code was present.
     */
    public int getCode() {
        return data == null ? 0 : data.getCode();
    }

    public String getMsg() {
        return data == null ? null : data.getMsg();
    }
}
