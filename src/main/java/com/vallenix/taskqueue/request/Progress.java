package com.vallenix.taskqueue.request;

/**
 * One progress report of a task: bytes done, bytes in all, and whatever the worker attached.
 */
public class Progress {
    public long currentBytes;
    public long totalBytes;
    public Object extra;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
