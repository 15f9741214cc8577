/*
 * Wraps a failure that happens during a request as an IOException, keeps the original throwable,
 * and exposes its HTTP status when it is a Retrofit HttpException.
 */
package com.vallenix.android.retrofit.exception;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * 请求过程中出现的异常.
 */
public class ApiException extends IOException {
    private static final long serialVersionUID = -6206807135350368619L;

    /**
     * Held here instead of being passed to the superclass; getCause is overridden to return it.
     */
    private Throwable cause;

    public ApiException() {
    }

    public ApiException(String msg) {
        super(msg);
    }

    public ApiException(String msg, Throwable cause) {
        this(msg);
        this.cause = cause;
    }

    public ApiException(Throwable cause) {
        this("cause=" + cause);
        this.cause = cause;
    }

    @Override
    public Throwable getCause() {
        return cause;
    }

    public int getHttpCode() {
        // Returns -1 when there is no cause or when the cause is not an HTTP error.
        if (cause instanceof retrofit2.HttpException) {
            return ((HttpException) cause).code();
        }
        return -1;
    }

    @Override
    public String toString() {
        return super.toString() + " \ncause is " + cause;
    }
}
