/*
 * Sends download-state changes as local broadcasts with one action string per event, and each
 * intent carries the episode id under "key.episode.id" and the course id under "key.course.set".
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * 下载状态变化广播器
 */
public class DownloadBroadcaster {

    void sendStart(final long episodeId, final String courseId) {
        sendAction("action.download.start", episodeId, courseId);
    }

    void sendAdd(final long episodeId, final String courseId) {
        sendAction("action.download.add", episodeId, courseId);
    }

    void sendWait(final long episodeId, final String courseId) {
        sendAction("action.download.wait", episodeId, courseId);
    }

    void sendSuccess(final long episodeId, final String courseId) {
        sendAction("action.download.success", episodeId, courseId);
    }

    void sendDelete(final long episodeId, final String courseId) {
        sendAction("action.download.delete", episodeId, courseId);
    }

    void sendError(final long episodeId, final String courseId, final int errorCode) {
        Intent intent = new Intent("action.download.error");
        intent.putExtra("key.episode.id", episodeId);
        intent.putExtra("key.course.set", courseId);
        intent.putExtra("key.error.code", errorCode);
        sendIntent(intent);
    }

    /**
     * Progress also carries downloaded bytes, total bytes and speed; the total goes under
     * "key.episode.id.totalBytes", not under the download-prefixed key.
     */
    void sendProgress(final long episodeId, final String courseId,
                      long downloadedBytes, long totalBytes, float speed) {
        Intent intent = new Intent("action.download.progress");
        intent.putExtra("key.episode.id", episodeId);
        intent.putExtra("key.course.set", courseId);
        intent.putExtra("key.episode.download.downloadedBytes", downloadedBytes);
        intent.putExtra("key.episode.id.totalBytes", totalBytes);
        intent.putExtra("key.episode.download.speed", speed);
        sendIntent(intent);
    }

    /**
     * Used by every event that needs only the two ids; errors and progress build their own intent
     * so they can add fields.
     */
    void sendAction(String action, long episodeId, String courseId) {
        Intent intent = new Intent(action);
        intent.putExtra("key.episode.id", episodeId);
        intent.putExtra("key.course.set", courseId);
        sendIntent(intent);
    }

    /**
     * Every intent goes out through LocalBroadcast, bound to the application from AppRuntime.
     */
    void sendIntent(Intent intent) {
        Context context = AppRuntime.getInstance().getApplication();
        LocalBroadcast.getInstance(context).sendBroadcast(intent);
    }

}
