package com.vallenix.android.kyzz.storage.proto;

/**
 * Table whose rows depend on the user's wrong questions.
 */
public interface IErrorSensitiveTable {
    void onErrorUpdate(int courseId, int userId);
}
