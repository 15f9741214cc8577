/*
 * Extends IOException directly, not ApiException, so catch blocks for ApiException, such as those
 * in AbstractApi, do not catch it.
 */
package com.vallenix.android.network.exception;

import java.io.IOException;

/**
 * 请求被取消
 */
public class RequestAbortedException extends IOException {

    public RequestAbortedException() {
    }

    public RequestAbortedException(String message) {
        super(message);
    }

    public RequestAbortedException(Throwable cause) {
        super(cause);
    }
}
