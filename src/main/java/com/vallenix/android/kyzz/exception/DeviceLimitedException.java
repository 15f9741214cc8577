/*
 * Subclass of FbException that adds no state or behaviour; its four constructors pass an optional
 * message and cause straight to the parent constructors.
 */
package com.vallenix.android.kyzz.exception;

import com.vallenix.android.common.exception.FbException;

public class DeviceLimitedException extends FbException {
    public DeviceLimitedException() {
    }

    public DeviceLimitedException(String message, Throwable cause) {
        super(message, cause);
    }

    public DeviceLimitedException(String detailMessage) {
        super(detailMessage);
    }

    public DeviceLimitedException(Throwable throwable) {
        super(throwable);
    }
}
