package com.vallenix.android.kyzz.storage.proto;

/**
 * Extends the global protocol, so implementers also handle onGlobalUpdate. Table whose rows depend on the given questions.
 */
public interface IQuestionSensitiveTable extends IGlobalSensitiveTable {
    void onQuestionUpdate(int courseId, int[] ids);
}
