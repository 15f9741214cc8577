/*
 * Resolves resource keys of the form shown below, for one episode, into a string. A media key
 * gives the episode's original metadata, and a cmd or rtp chunk that already exists on disk gives
 * its local path. A missing chunk gives an empty string after a background download is queued. A
 * chunk whose download reported an HTTP status error is recorded, and later requests for that key
 * get the overlap marker instead of another download. Both get and the download listeners use the
 * failure list, so every access to it is synchronized.
 */
package com.vallenix.truman.engine;

import com.vallenix.truman.data.EpisodeMeta;
import com.vallenix.truman.table.EpisodeDownloadBean;

import java.io.File;
import java.util.ArrayList;

import unnamed.CmdDownloadTask;
import unnamed.CourseManager;
import unnamed.DownloadManager;
import unnamed.RtpDownloadTask;
import unnamed.Utils;

public class StorageCallback {

    private static final String TAG = "StorageCallback";

    private static final String SPLIT_TYPE_CHAR = "_";
    private static final String SPLIT_NUM_CHAR = ":";

    private static final String OVERLAP_KEY = "overlap";

    public static final String RESOURCE_TYPE_MEDIA = "media";
    public static final String RESOURCE_TYPE_CMD = "cmd";
    public static final String RESOURCE_TYPE_RTP = "rtp";
    public static final String RESOURCE_TYPE_RTP_NEW = "rtp_new";
    public static final String RESOURCE_TYPE_UNKOWN = "";

    private int lectureId;
    private int episodeId;
    private EpisodeMeta episodeMeta;

    private EpisodeDownloadBean episode;
    /**
     * Holds the keys whose chunk download reported an HTTP status error. The download listeners
     * add to it, and get reads it.
     */
    private ArrayList<String> errorKeys = new ArrayList<>();
    private String from;

    public StorageCallback(int lectureId, int episodeId, EpisodeMeta episodeMeta, String from) {
        this.lectureId = lectureId;
        this.episodeId = episodeId;
        this.episodeMeta = episodeMeta;
        this.from = from;
    }

    public String get(final String key) {
        String data = "";
        String log = "java get start " + key;
        if (key == null) {
            return data;
        }
        // <prefix>_<type>:<id>[:<num>]
        String[] keys = key.split(SPLIT_NUM_CHAR);
        // This is the chunk number, and keys with only two colon-separated parts leave it at 0.
        int num = 0;
        switch (keys.length) {
            case 3:
                // Integer.valueOf runs outside the try block below, so a non-numeric number or id
                // throws to the caller.
                num = Integer.valueOf(keys[2]);
                break;
            case 2:
                num = 0;
                break;
            default:
                Utils.log(TAG, "Illegal key:" + key);
                return data;
        }
        int id = Integer.valueOf(keys[1]);
        String[] types = keys[0].split(SPLIT_TYPE_CHAR);
        String type = RESOURCE_TYPE_UNKOWN;
        // For example, "ep_cmd:12:3" gives id 12, num 3 and type cmd. A prefix such as
        // "ep_rtp_new" still gives rtp, because only the second underscore piece is taken. A
        // prefix without an underscore leaves the type empty, and get returns an empty string.
        if (types.length >= 2) {
            type = types[1];
        }
        boolean failedKey;
        synchronized (errorKeys) { failedKey = errorKeys.contains(key); }
        // Only cmd and rtp keys check the failure list, and the overlap marker replaces another
        // download attempt.
        if ((type.equals(RESOURCE_TYPE_CMD) || type.equals(RESOURCE_TYPE_RTP))
                && failedKey) {
            String overLap = "Bad chunk: " + key;
            return OVERLAP_KEY;
        }
        try {
            String newRtpType;
            switch (type) {
                case RESOURCE_TYPE_MEDIA:
                    // The metadata is returned only when the key's id matches this episode;
                    // otherwise data stays empty.
                    if (episodeId == id) {
                        data = episodeMeta.getOriginalMeta();
                    }
                    break;
                case RESOURCE_TYPE_CMD:
                    // The key's id is not used for chunks, because the path comes from this
                    // episode, the current prefix and num.
                    String cmdPath = Utils.buildPath(episodeId,
                            CourseManager.getInstance().getCurrentPrefix(), num);
                    if (new File(cmdPath).exists()) {
                        data = cmdPath;
                        break;
                    }
                    DownloadManager cmdManager = DownloadManager.getInstance();
                    DownloadManager.DownloadListener cmdListener = new DownloadManager.DownloadListener() {
                        @Override
                        public void onHttpStatusError(int statusCode) {
                            Utils.log(TAG, String.format("Download %s chunk error.", key));
                            synchronized (errorKeys) { errorKeys.add(key); }
                        }
                    };
                    // skip chunks that are already queued for download
                    String cmdTaskKey = episodeId + "_cmd_" + num;
                    // For example, episode 42, chunk 3 gives the task key 42_cmd_3.
                    if (!cmdManager.taskKeys.contains(cmdTaskKey)) {
                        cmdManager.taskKeys.add(cmdTaskKey);
                        cmdManager.executor.execute(new CmdDownloadTask(cmdManager, lectureId, episodeId,
                                num, cmdListener, cmdTaskKey));
                    }
                    break;
                case RESOURCE_TYPE_RTP:
                    newRtpType = RESOURCE_TYPE_RTP_NEW;
                    // Data version 0 uses the rtp naming and any other version uses rtp_new, for
                    // both the path and the task key, as in 42_rtp_new_3.
                    if (episodeMeta.getDataVersion() == 0) {
                        newRtpType = RESOURCE_TYPE_RTP;
                    }
                    String rtpPath = Utils.buildPath(episodeId,
                            CourseManager.getInstance().getCurrentPrefix(), num, newRtpType);
                    if (new File(rtpPath).exists()) {
                        data = rtpPath;
                        break;
                    }
                    DownloadManager rtpManager = DownloadManager.getInstance();
                    DownloadManager.DownloadListener rtpListener = new DownloadManager.DownloadListener() {
                        @Override
                        public void onHttpStatusError(int statusCode) {
                            Utils.log(TAG, String.format("Download %s chunk error.", key));
                            synchronized (errorKeys) { errorKeys.add(key); }
                        }
                    };
                    // skip chunks that are already queued for download
                    String rtpTaskKey = String.format("%s_%s_%s", Integer.valueOf(episodeId), newRtpType,
                            Integer.valueOf(num));
                    if (!rtpManager.taskKeys.contains(rtpTaskKey)) {
                        rtpManager.taskKeys.add(rtpTaskKey);
                        rtpManager.executor.execute(new RtpDownloadTask(rtpManager, lectureId, episodeId,
                                num, newRtpType, rtpListener, rtpTaskKey));
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String returnLog = "java get return " + data;
        // An empty result means the resource is not available yet or the key was not recognized.
        return data;
    }
}
