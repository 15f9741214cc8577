/*
 * A DecodeResponseException for JSON conversion failures. Each constructor takes a cause.
 */
package com.vallenix.android.network.exception;

/**
 * json 转换失败
 */
public class JsonException extends DecodeResponseException {

    public JsonException(String message, Throwable cause) {
        super(message, cause);
    }

    public JsonException(Throwable cause) {
        super(cause);
    }
}
