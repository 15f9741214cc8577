/*
 * Resolves storage keys for one episode, given at construction. A media key gets the episode
 * meta's original text. A cmd, rtp or video key gets a chunk file path when the file exists on
 * disk; otherwise get starts a ChunkDownloader download and returns an empty string. Download
 * failures are counted per key under errorKeyLock, and a key with more than three recorded
 * failures is answered with the overlap key. Download callbacks can replace replayDataVersion, and
 * later lookups then use the new value.
 */
package com.vallenix.android.module.video.engine;

import com.vallenix.android.business.ke.data.EpisodeMeta;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.ApeLog;
import unnamed.ChunkDownloader;
import unnamed.DebugLogger;
import unnamed.ExceptionUtils;
import unnamed.FilePathUtils;

public class StorageCallback implements DebugLogger {
    private static final String TAG = "StorageCallback";
    private static final String SPLIT_TYPE_CHAR = "_";
    private static final String SPLIT_NUM_CHAR = ":";
    private static final String OVERLAP_KEY = "overlap";
    /**
     * A key is refused only once its count exceeds this, which means from the fourth recorded
     * failure on.
     */
    private static final int MAX_ERROR_COUNT = 3;

    private String kePrefix;
    private long episodeId;
    /**
     * Starts as the version passed in and is replaced by onDownloadVersionUpdate; path building
     * and new downloads read the current value.
     */
    private int replayDataVersion;
    private long lectureId;
    private int bizType;
    private long bizId;
    private EpisodeMeta episodeMeta;
    /**
     * Failure counts per key, written by onDownloadFail and read in get under errorKeyLock. No
     * code here removes entries, so a refused key stays refused for the life of this object.
     */
    private HashMap<String, Integer> errorKeyMap = new HashMap<>();
    private ReentrantLock errorKeyLock = new ReentrantLock();

    public StorageCallback(String kePrefix, long lectureId, long episodeId,
                           int dataVersion, int bizType, long bizId, EpisodeMeta episodeMeta) {
        this.kePrefix = kePrefix;
        this.lectureId = lectureId;
        this.episodeId = episodeId;
        this.replayDataVersion = dataVersion;
        this.bizType = bizType;
        this.bizId = bizId;
        this.episodeMeta = episodeMeta;
    }

    /**
     * Returns an empty string for a null key, a malformed key, an unknown type, a missing chunk
     * file, or any exception while resolving. It returns meta text for media keys and a file path
     * for chunk files that already exist.
     */
    public String get(final String key) {
        String path = "";
        ApeLog.logDebug(TAG, "java get start " + key);

        if (key == null) {
            return path;
        }

        errorKeyLock.lock();
        try {
            // Example: after four onDownloadFail calls for a key its count is 4, which is greater
            // than 3, so get returns OVERLAP_KEY without parsing the key.
            if (errorKeyMap.containsKey(key) && errorKeyMap.get(key) > MAX_ERROR_COUNT) {
                reportError("video", String.format("max error count"));
                return OVERLAP_KEY;
            }
        } finally {
            errorKeyLock.unlock();
        }

        // key 的格式：<前缀>_<类型>:<episodeId>[:<chunkId>]
        int chunkId = 0;
        // Example: cls_rtp:42:7 splits into cls_rtp, 42 and 7, giving chunkId 7, key episode 42
        // and dataType rtp. A key with two parts, such as cls_media:42, keeps chunkId 0. Any other
        // part count is reported and returns the empty path.
        String[] parts = key.split(SPLIT_NUM_CHAR);
        switch (parts.length) {
            case 2:
                break;
            case 3:
                chunkId = Integer.valueOf(parts[2]);
                break;
            default:
                ApeLog.logError(TAG, "Illegal key:" + key);
                reportError("video", String.format("Illegal key: %s", key));
                return path;
        }

        // Only media keys compare this id; cmd and chunk paths use the episodeId given at
        // construction.
        final long key_episodeId = Long.valueOf(parts[1]);

        String[] type = parts[0].split(SPLIT_TYPE_CHAR);
        String dataType = "";
        // With no underscore in the first part, dataType stays empty and the key reaches the
        // illegal-type branch. With several underscores only the second piece counts.
        if (type.length >= 2) {
            // dataType 为 _ 后面的字符串，指示存储的类型
            dataType = type[1];
        }

        try {
            if (dataType.equals("media")) {
                // media json
                if (episodeId == key_episodeId) {
                    // The result is text, not a file path; a key for another episode leaves it
                    // empty.
                    path = episodeMeta.getOriginalMeta();
                }
            } else if (dataType.equals("cmd")) {
                String cmdPath = FilePathUtils.getPath(episodeId, replayDataVersion, kePrefix, chunkId);
                File downloadCmdFile = new File(cmdPath);
                if (downloadCmdFile.exists()) {
                    path = cmdPath;
                } else {
                    // When the file is missing this call still returns the empty path; only a
                    // later get, made after the file exists on disk, returns the chunk path.
                    ChunkDownloader.getInstance().download(kePrefix, lectureId, episodeId, replayDataVersion,
                            bizType, bizId, chunkId, new ChunkDownloader.ChunkDownloadCallback() {
                                @Override
                                public void onFail(Exception e) {
                                    ApeLog.logError(TAG, String.format("Download %s chunk error.", key));
                                    // The failure is counted before the error is reported, so the
                                    // next get of this key sees the raised count.
                                    onDownloadFail(key);
                                    reportError("video", String.format("download %s fail: %s", key, ExceptionUtils.stackTraceToString(e)));
                                    ApiObserverNew.handleErrorWithToast(e, false);
                                }

                                @Override
                                public void onDownloadVersionUpdate(int latestVersion) {
                                    // 更新当前的 replayDataVersion
                                    replayDataVersion = latestVersion;
                                }
                            });
                }
            } else if (dataType.equals("rtp") || dataType.equals("video")) {
                String keyType = "rtp";
                if (dataType.equals("rtp")) {
                    // An rtp key uses the rtp_new layout whenever the meta's data version is not
                    // 0; a video key uses the video layout.
                    if (episodeMeta.getDataVersion() == 0) {
                        keyType = "rtp";
                    } else {
                        keyType = "rtp_new";
                    }
                } else if (dataType.equals("video")) {
                    keyType = "video";
                }

                String chunkPath = FilePathUtils.getPath(episodeId, replayDataVersion, kePrefix, chunkId, keyType);
                File downloadRtpFile = new File(chunkPath);
                if (downloadRtpFile.exists()) {
                    path = chunkPath;
                } else {
                    final String finalKeyType = keyType;
                    ChunkDownloader.getInstance().download(kePrefix, lectureId, episodeId, replayDataVersion,
                            bizType, bizId, chunkId, finalKeyType, new ChunkDownloader.ChunkDownloadCallback() {
                                @Override
                                public void onFail(Exception e) {
                                    ApeLog.logError(TAG, String.format("Download %s chunk error.", key));
                                    onDownloadFail(key);
                                    reportError("video", String.format("download %s fail: %s", key, ExceptionUtils.stackTraceToString(e)));
                                    ApiObserverNew.handleErrorWithToast(e, false);
                                }

                                @Override
                                public void onDownloadVersionUpdate(int latestVersion) {
                                    // 更新当前的 replayDataVersion
                                    replayDataVersion = latestVersion;
                                }
                            });
                }
            } else {
                ApeLog.logError("Error", "StorageCallback illegal chunk type.");
                reportError("video", String.format("illegal key:" + key));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reportError("video", String.format("download %s fail: %s", key, ExceptionUtils.stackTraceToString(e)));
            path = "";
        }

        ApeLog.logDebug(TAG, "java get return " + path);
        return path;
    }

    /**
     * Sets the count to 1 for a key not seen before and adds 1 otherwise. It shares errorKeyLock
     * with the check in get, so a count and its read do not interleave.
     */
    private void onDownloadFail(String key) {
        errorKeyLock.lock();
        if (!errorKeyMap.containsKey(key)) {
            errorKeyMap.put(key, 1);
        } else {
            int count = errorKeyMap.get(key);
            errorKeyMap.put(key, count + 1);
        }
        errorKeyLock.unlock();
    }
}
