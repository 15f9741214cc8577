package com.vallenix.android.kyzz.offline.download;

import com.vallenix.android.kyzz.offline.OfflineTask;

/**
 * 离线下载进度回调
 */
public interface IDownloadCallback {
    //下载开始
    public void onStart(OfflineTask offlineTask);
    //下载成功
    public void onSuccess(OfflineTask offlineTask);
    //下载中断
    public void onInterrupt(OfflineTask offlineTask, Exception e);
    //下载期间的进度
    public void onProgress(OfflineTask offlineTask, long total);
}
