package com.vallenix.android.kyzz.offline;

/**
 * Hears how an offline run goes: each task is downloaded, then, once every download succeeded,
 * each is processed into the app's tables. The calls come on the main thread.
 */
public interface OfflineCallback {

    void offlineDownloadStart(OfflineTask task);

    /** loadSize is the bytes of the task's file downloaded so far. */
    void offlineDownloadProgress(OfflineTask task, long loadSize);

    void offlineDownloadSuccess(OfflineTask task);

    /** Every task's file is downloaded; processing starts next. */
    void offlineDownloadAllSuccess();

    void offlineProcessStart(OfflineTask task);

    void offlineProcessSuccess(OfflineTask task);

    /** The run stopped at the task (null when paused between tasks) because of e. */
    void offlineInterrupt(OfflineTask task, Exception e);
}
