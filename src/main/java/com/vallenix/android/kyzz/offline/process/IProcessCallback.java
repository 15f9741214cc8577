/*
 * Events ProcessWorker sends: start for each task, its success, or one failure before stopping.
 */
package com.vallenix.android.kyzz.offline.process;

import com.vallenix.android.kyzz.offline.OfflineTask;

/**
 * 离线存储流程的回调
 */
public interface IProcessCallback {
    public void onStart(OfflineTask offlineTask);
    public void onSuccess(OfflineTask offlineTask);
    public void onFail(OfflineTask offlineTask, Exception e);
}
