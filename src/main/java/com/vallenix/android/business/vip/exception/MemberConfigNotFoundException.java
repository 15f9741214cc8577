package com.vallenix.android.business.vip.exception;

/**
 * No sale configuration exists for the member type asked for.
 */
public class MemberConfigNotFoundException extends Exception {

    public MemberConfigNotFoundException(String message) {
        super(message);
    }
}
