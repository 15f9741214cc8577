/*
 * Passes a message and a cause, in any of the four usual combinations, straight to the matching
 * constructor of Exception.
 */
package com.vallenix.android.common.exception;

/**
 * Base of the app's checked exceptions.
 */
public class FbException extends Exception {

    public FbException() {
    }

    public FbException(String message, Throwable cause) {
        super(message, cause);
    }

    public FbException(String message) {
        super(message);
    }

    public FbException(Throwable cause) {
        super(cause);
    }
}
