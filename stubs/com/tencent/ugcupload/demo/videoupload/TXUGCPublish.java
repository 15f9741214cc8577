package com.tencent.ugcupload.demo.videoupload;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Stand-in for Tencent Cloud's UGC video publisher (TXUGCPublish from the upload demo source, not
 * served by any registry; the cloud it uploads to can't be had here). publishVideo checks the
 * parameters as the SDK does (a signature and a readable file, else a nonzero code), then reads the
 * file on a worker thread in chunks, reporting the bytes read as the upload's progress, and
 * completes with retCode 0 and a video id made from the file's content (SHA-1), or with a nonzero
 * code when reading fails or the upload is cancelled.
 */
public class TXUGCPublish {

    private static final int CHUNK = 64 * 1024;

    private final String customKey;
    private TXUGCPublishTypeDef.ITXVideoPublishListener listener;
    private volatile boolean cancelled;

    public TXUGCPublish(Context context, String customKey) {
        this.customKey = customKey;
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        this.listener = listener;
    }

    /** 0 when the upload started; -1 without a signature, -2 when the file can't be read. */
    public int publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
        if (param == null || param.signature == null || param.signature.isEmpty()) {
            return -1;
        }
        File file = new File(param.videoPath == null ? "" : param.videoPath);
        if (!file.isFile() || !file.canRead()) {
            return -2;
        }
        Thread worker = new Thread(() -> upload(file), "TXUGCPublish-" + customKey);
        worker.setDaemon(true);
        worker.start();
        return 0;
    }

    public void canclePublish() {
        cancelled = true;
    }

    private void upload(File file) {
        TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
        long total = file.length();
        long done = 0;
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[CHUNK];
            int n;
            while ((n = in.read(buffer)) > 0) {
                if (cancelled) {
                    result.retCode = 1017;
                    result.descMsg = "cancelled";
                    complete(result);
                    return;
                }
                digest.update(buffer, 0, n);
                done += n;
                if (listener != null) {
                    listener.onPublishProgress(done, total);
                }
            }
            StringBuilder id = new StringBuilder();
            for (byte b : digest.digest()) {
                id.append(String.format("%02x", b));
            }
            result.retCode = 0;
            result.descMsg = "success";
            result.videoId = id.toString();
        } catch (IOException | java.security.NoSuchAlgorithmException e) {
            result.retCode = 1001;
            result.descMsg = e.getMessage();
        }
        complete(result);
    }

    private void complete(TXUGCPublishTypeDef.TXPublishResult result) {
        if (listener != null) {
            listener.onPublishComplete(result);
        }
    }
}
