/*
 * Static helpers that start DownloadService with an explicit intent whose "command" extra names
 * the operation: "download", "resume.all", "resume", "pause" or "delete". Each method builds a
 * fresh intent from the AppContext2 context and returns once startService hands it off, so the
 * service does the actual work. The resume, pause and delete commands name their target by episode
 * id and course string. startDownload instead sends the whole episode plus the Wi-Fi override,
 * media format and download mode.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.downloader.DownloadService;

public class DownloadCommands {

    public static void startDownload(Episode episode,
                                     String keCourse, boolean forceNotWifi,
                                     int mediaFormat,
                                     int downloadMode) {
        Context context = AppContext2.getContext();
        Intent intent = new Intent(context, DownloadService.class);

        intent.putExtra("command", "download");
        // The episode is sent as an object extra, so Episode has to be Parcelable or Serializable
        // for this putExtra call to compile.
        intent.putExtra("episode_detail", episode);
        intent.putExtra("course_set", keCourse);
        intent.putExtra("force_not_wifi", forceNotWifi);
        intent.putExtra("media.format", mediaFormat);
        intent.putExtra("download_mode", downloadMode);
        context.startService(intent);
    }

    public static void resumeAll() {
        Context context = AppContext2.getContext();
        Intent intent = new Intent(context, DownloadService.class);

        // Only the command is set; no episode or course extra accompanies it.
        intent.putExtra("command", "resume.all");
        context.startService(intent);
    }

    public static void resumeEpisode(long episodeId, String keCourse) {
        Context context = AppContext2.getContext();
        Intent intent = new Intent(context, DownloadService.class);

        intent.putExtra("command", "resume");
        intent.putExtra("episode_id", episodeId);
        intent.putExtra("course_set", keCourse);
        context.startService(intent);
    }

    public static void pauseEpisode(long episodeId, String keCourse) {
        Context context = AppContext2.getContext();
        Intent intent = new Intent(context, DownloadService.class);

        intent.putExtra("command", "pause");
        intent.putExtra("episode_id", episodeId);
        intent.putExtra("course_set", keCourse);
        context.startService(intent);
    }

    public static void deleteEpisode(long episodeId, String keCourse) {
        Context context = AppContext2.getContext();
        Intent intent = new Intent(context, DownloadService.class);

        intent.putExtra("command", "delete");
        intent.putExtra("episode_id", episodeId);
        intent.putExtra("course_set", keCourse);
        context.startService(intent);
    }
}
