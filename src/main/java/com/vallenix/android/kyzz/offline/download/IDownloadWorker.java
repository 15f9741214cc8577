package com.vallenix.android.kyzz.offline.download;

/**
 * 离线下载线程接口
 */
public interface IDownloadWorker {
    //下载开始
    public void downloadStart();
    //下载暂停
    public void downloadPause();
    //下载线程是否可用
    public boolean isAvailable();
}
