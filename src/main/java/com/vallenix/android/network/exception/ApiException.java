/*
 * Base checked exception for request failures. Because it extends IOException, I/O catch blocks
 * also catch it. Each constructor only forwards to IOException.
 */
package com.vallenix.android.network.exception;

import java.io.IOException;

/**
 * 请求失败的异常
 */
public class ApiException extends IOException {

    public ApiException() {
    }

    public ApiException(String message) {
        super(message);
    }

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }

    public ApiException(Throwable cause) {
        super(cause);
    }
}
