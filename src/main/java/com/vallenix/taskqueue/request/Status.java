/*
 * Six plain task states; UNKNOWN comes first, so its ordinal is zero.
 */
package com.vallenix.taskqueue.request;

/**
 * 下载任务的状态
 */
public enum Status {
    UNKNOWN,
    QUEUED,
    RUNNING,
    PAUSED,
    COMPLETED,
    CANCELLED
}
