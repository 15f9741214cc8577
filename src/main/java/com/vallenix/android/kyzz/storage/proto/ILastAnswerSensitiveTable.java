package com.vallenix.android.kyzz.storage.proto;

/**
 * Table whose rows depend on the user's last answers.
 */
public interface ILastAnswerSensitiveTable {
    void onLastAnswerUpdate(int courseId, int userId);
}
