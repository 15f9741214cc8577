/*
 * An ApiException that wraps the given Throwable as its cause. Unlike OutOfMemoryError, it is a
 * checked exception.
 */
package com.vallenix.android.network.exception;

/**
 * 处理返回内容时内存不足
 */
public class OutOfMemoryException extends ApiException {

    public OutOfMemoryException(Throwable cause) {
        super(cause);
    }
}
