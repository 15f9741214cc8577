package com.vallenix.android.kyzz.storage.proto;

/**
 * Table whose rows depend on the user's quiz; cleared when the quiz changes.
 */
public interface IQuizSensitiveTable {
    void onQuizUpdate(int userId);
}
