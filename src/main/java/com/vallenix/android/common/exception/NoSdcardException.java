package com.vallenix.android.common.exception;

/**
 * Thrown when a file path is asked for while no external storage is mounted.
 */
public class NoSdcardException extends Exception {

    public NoSdcardException() {
        super("No sdcard mounted");
    }
}
