package com.vallenix.android.kyzz.storage.proto;

/**
 * Table whose rows depend on the course's shared data; cleared or refreshed when that data changes.
 */
public interface IGlobalSensitiveTable {
    void onGlobalUpdate(int courseId);
}
