/*
 * Checked exceptions for a failing download, created only through the two nested subclasses
 * because the base constructor is protected. DownloadWorker ends its thread quietly on the
 * interrupt type, and deletes the temp file on the length type.
 */
package com.vallenix.android.kyzz.offline.download;

/**
 * 离线下载过程中产生的异常
 */
public class DownloadException extends Exception{
    private static final String EXCEPTION_THREAD_INTERRUPT = "download thread is interrupt!";
    private static final String EXCEPTION_FILE_LENGTH_ERROR = "downloaded file length is not unequal to content length";

    protected DownloadException(String e) {
        super(e);
    }

    public static class DownloadThreadInterruptException extends DownloadException{
        public DownloadThreadInterruptException() {
            super(EXCEPTION_THREAD_INTERRUPT);
        }
    }

    public static class DownloadFileLengthErrorException extends DownloadException{
        public DownloadFileLengthErrorException() {
            super(EXCEPTION_FILE_LENGTH_ERROR);
        }
    }
}
