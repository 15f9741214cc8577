package com.vallenix.android.common.exception;

/**
 * A scanned QR code whose content could not be decoded.
 */
public class DecodeQrException extends Exception {
    public DecodeQrException(Throwable cause) {
        super(cause);
    }
}
