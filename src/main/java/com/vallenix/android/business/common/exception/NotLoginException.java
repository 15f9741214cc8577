package com.vallenix.android.business.common.exception;

/**
 * Thrown where a logged-in user is required and the session has none.
 */
public class NotLoginException extends RuntimeException {

    public NotLoginException() {
        super("not login");
    }
}
