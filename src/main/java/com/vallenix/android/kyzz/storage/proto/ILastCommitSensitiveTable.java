package com.vallenix.android.kyzz.storage.proto;

/**
 * Table whose rows depend on the user's last committed exercise.
 */
public interface ILastCommitSensitiveTable {
    void onLastCommitUpdate(int courseId, int userId);
}
