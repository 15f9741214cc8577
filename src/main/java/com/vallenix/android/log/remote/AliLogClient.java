/*
 * Writes each entry of a log group to logcat at info level as one line made of the type, the
 * topic, then key=value for each content field, and writes nothing while the upload switch is off.
 */
package com.vallenix.android.log.remote;

import android.util.Log;

import java.util.Map;

import unnamed.LogConfig;
import unnamed.LogEntry;
import unnamed.LogGroup;

/**
 * 远程日志的上传端。日志服务在此不可用，每组日志写入 logcat。
 */
public class AliLogClient {

    private static final String TAG = "AliLogClient";

    private static final AliLogClient INSTANCE = new AliLogClient();

    /**
     * Volatile so that a refresh on one thread is seen by upload on another; it starts true until
     * refreshUploadState copies the config's switch.
     */
    private volatile boolean uploadEnabled = true;

    public static AliLogClient getInstance() {
        return INSTANCE;
    }

    /**
     * 重新读取 {@link LogConfig} 的上传开关
     */
    public void refreshUploadState() {
        uploadEnabled = LogConfig.getInstance().uploadEnabled;
    }

    /**
     * @param logGroup 一组日志
     * @param type     日志来源的类别
     */
    public void upload(LogGroup logGroup, int type) {
        // A null group or a disabled switch writes nothing.
        if (!uploadEnabled || logGroup == null) {
            return;
        }
        for (LogEntry entry : logGroup.getEntries()) {
            StringBuilder line = new StringBuilder()
                    .append(type).append(' ')
                    .append(logGroup.getTopic());
            for (Map.Entry<String, String> field : entry.getContent().entrySet()) {
                line.append(' ').append(field.getKey()).append('=').append(field.getValue());
            }
            Log.i(TAG, line.toString());
        }
    }
}
