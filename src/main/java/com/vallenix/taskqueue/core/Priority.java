package com.vallenix.taskqueue.core;

/**
 * Priority of a queued task; a later constant runs first.
 */
public enum Priority {
    LOW,
    NORMAL,
    HIGH
}
