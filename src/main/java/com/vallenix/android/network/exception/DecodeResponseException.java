/*
 * An ApiException for failures while decoding a response body. AbstractApi.decode wraps runtime
 * exceptions from parsing in it.
 */
package com.vallenix.android.network.exception;

/**
 * 返回内容解析失败
 */
public class DecodeResponseException extends ApiException {

    public DecodeResponseException() {
    }

    public DecodeResponseException(String message) {
        super(message);
    }

    public DecodeResponseException(String message, Throwable cause) {
        super(message, cause);
    }

    public DecodeResponseException(Throwable cause) {
        super(cause);
    }
}
