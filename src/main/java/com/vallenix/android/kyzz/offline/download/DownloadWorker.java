/*
 * Runs one thread that takes download tasks from the tasks holder one at a time while the network
 * is up. Each task is fetched into its temp file, and that file is renamed into place once its
 * length equals the item's size. A partial temp file is resumed with a Range request. Start,
 * progress and outcome go to the callback. The volatile pause flag is checked between tasks and
 * after each chunk, and any exception ends the thread.
 */
package com.vallenix.android.kyzz.offline.download;

import android.net.http.AndroidHttpClient;

import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.common.network.http.HttpClientInstance;
import unnamed.FileUtils2;
import com.vallenix.android.common.util.L;
import com.vallenix.android.kyzz.offline.IOfflineTasksHolder;
import com.vallenix.android.kyzz.offline.OfflineTask;
import com.vallenix.android.kyzz.util.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * 离线下载线程
 */
public class DownloadWorker extends Thread implements IDownloadWorker{
    /**
     * Supplies the next task; a null task means the run loop has no work left.
     */
    private IOfflineTasksHolder offer;
    private IDownloadCallback callback;

    /**
     * Written by downloadPause, downloadStart and onDownloadInterrupt, possibly from other
     * threads, and read by the copy loop. Volatile, so a pause is seen without locking.
     */
    private volatile boolean isInterrupt;

    public DownloadWorker(IOfflineTasksHolder offlineOffer, IDownloadCallback downloadCallback) {
        setPriority(Thread.MAX_PRIORITY);
        offer = offlineOffer;
        callback = downloadCallback;
    }

    @Override
    public void run() {
        super.run();
        AndroidHttpClient httpClient = null;
        OfflineTask offlineTask = null;
        try {
            // If the network drops, the loop just exits, with no callback for the remaining tasks.
            while (NetworkUtils.isNetworkAvailable()) {
                offlineTask = offer.getDownloadTask();
                if (offlineTask == null) {
                    L.d(DownloadWorker.this, "all download jobs has finished");
                    break;
                }

                // Checked after a task is taken, so a pause between tasks stops before that task
                // is started.
                if(isInterrupt){
                    throw new DownloadException.DownloadThreadInterruptException();
                }

                // A fresh client for each task, closed after it; the finally block covers a task
                // that throws.
                httpClient = HttpClientInstance.newDownloadInstance();

                onDownloadStart(offlineTask);

                executeOfflineTask(httpClient, offlineTask);

                onDownloadSuccess(offlineTask);

                httpClient.close();
            }
        } catch (DownloadException.DownloadFileLengthErrorException e){
            L.e(this, e);
            onDownloadFail(offlineTask, e);
        } catch (DownloadException.DownloadThreadInterruptException e) {
            //暂停下载情况直接退出线程
            L.e(this, e);
            return;
        } catch (Exception e) {
            L.e(this, e);
            onDownloadInterrupt(offlineTask, e);
        } finally {
            if (httpClient != null) {
                httpClient.close();
            }
        }
    }

    /**
     * A task whose final file exists is skipped and still reported as a success. Example: a
     * 300-byte temp file sends "bytes=300-". A 206 appends and counts progress from 300; a 200
     * rewrites the file and counts from 0.
     */
    private void executeOfflineTask(AndroidHttpClient httpClient, OfflineTask offlineTask) throws Exception{
        if (!offlineTask.getFile().exists()) {
            long realFormatTime = System.currentTimeMillis();
            File offlineTmpFile = offlineTask.getTmpFile();
            // The temp file length is both the resume offset and the starting progress.
            long fileLength = FileUtils2.getFileLength(offlineTmpFile), progress = fileLength;
            if (progress != 0) {
                onDownloadProgress(offlineTask, progress);
            }
            HttpUriRequest request = getUriRequest(offlineTask.getItem().getUrl(), fileLength);
            HttpResponse response = httpClient.execute(request);
            int httpStatusCode = response.getStatusLine().getStatusCode();
            if (httpStatusCode != HttpStatus.SC_OK && httpStatusCode != HttpStatus.SC_PARTIAL_CONTENT) {
                throw new HttpStatusException(httpStatusCode);
            }
            // A 200 carries the whole body, so the temp file is rewritten from the start.
            if (httpStatusCode == HttpStatus.SC_OK) {
                progress = 0;
            }
            // Append mode on 206, so new bytes follow what is already in the temp file.
            FileOutputStream fileOutputStream = new FileOutputStream(offlineTmpFile, httpStatusCode == HttpStatus.SC_PARTIAL_CONTENT);
            try {
                InputStream inputStream = response.getEntity().getContent();
                long contentLength = response.getEntity().getContentLength();
                L.d(this, offlineTask.getName() + " contentLength = " + contentLength);
                int length = 0;
                byte[] buffer = new byte[1024];
                length = inputStream.read(buffer);
                long lastTimeMillis = System.currentTimeMillis();
                while (length > 0 && !isInterrupt) {
                    fileOutputStream.write(buffer, 0, length);
                    progress += length;
                    length = inputStream.read(buffer);
                    //每秒进行一次进度回调
                    if (System.currentTimeMillis() - lastTimeMillis > 1 * 1000) {
                        lastTimeMillis = System.currentTimeMillis();
                        onDownloadProgress(offlineTask, progress);
                    }
                }
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }
            // On a pause the partial temp file is kept, so a restart resumes from its length.
            if(isInterrupt){
                throw new DownloadException.DownloadThreadInterruptException();
            } else if(isExecuteSuccess(offlineTmpFile, offlineTask.getItem().getSize()) && offlineTmpFile.renameTo(offlineTask.getFile())){
                L.d(DownloadWorker.this, "download " + offlineTask.getName()
                        + " used time " + (System.currentTimeMillis() - realFormatTime));
            } else {
                throw new DownloadException.DownloadFileLengthErrorException();
            }
        }
    }

    private HttpUriRequest getUriRequest(String url, long fileLength) {
        HttpUriRequest request = new HttpGet(url);
        // Sent even for an empty temp file, as "bytes=0-".
        request.addHeader("Range", "bytes=" + fileLength + "-");
        return request;
    }

    private boolean isExecuteSuccess(File offlineTmpFile, long size) {
        L.d(DownloadWorker.this, "tmp file length : " + offlineTmpFile.length() + " total length : " + size);
        return offlineTmpFile.length() == size;
    }

    @Override
    public synchronized void downloadPause(){
        L.d(this, " download pauseDownload " + isInterrupt);
        callback.onInterrupt(null, new DownloadException.DownloadThreadInterruptException());
        isInterrupt = true;
    }

    @Override
    public synchronized void downloadStart(){
        isInterrupt = false;
        start();
    }

    private void onDownloadInterrupt(OfflineTask offlineTask, Exception e){
        isInterrupt = true;
        callback.onInterrupt(offlineTask, e);
    }

    private void onDownloadFail(OfflineTask offlineTask, Exception e){
        FileUtils2.delete(offlineTask.getTmpFile());
        callback.onInterrupt(offlineTask, e);
    }

    private void onDownloadStart(OfflineTask offlineTask){
        callback.onStart(offlineTask);
    }

    private void onDownloadSuccess(OfflineTask offlineTask){
        callback.onSuccess(offlineTask);
    }

    private void onDownloadProgress(OfflineTask offlineTask, long progress){
        callback.onProgress(offlineTask, progress);
    }

    @Override
    public boolean isAvailable() {
        return isAlive() && !isInterrupted() && !isInterrupt;
    }
}
