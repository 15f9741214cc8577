package com.vallenix.android.kyzz.storage.proto;

/**
 * Table whose rows depend on the user's collected questions.
 */
public interface ICollectSensitiveTable {
    void onCollectUpdate(int courseId, int userId);
}
