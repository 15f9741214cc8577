package com.vallenix.android.kyzz.offline;

/**
 * Hands offline tasks to the download and process workers, one at a time; null when none is left.
 */
public interface IOfflineTasksHolder {

    OfflineTask getDownloadTask();

    OfflineTask getProcessTask();
}
