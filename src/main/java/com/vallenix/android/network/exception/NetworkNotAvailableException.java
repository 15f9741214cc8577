/*
 * An ApiException with the fixed message "network not available" and no cause.
 */
package com.vallenix.android.network.exception;

/**
 * 网络不可用
 */
public class NetworkNotAvailableException extends ApiException {

    public NetworkNotAvailableException() {
        super("network not available");
    }
}
