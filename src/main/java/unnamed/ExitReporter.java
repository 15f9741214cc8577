package unnamed;

import android.app.Activity;

import com.vallenix.android.business.ke.data.Episode;

/**
 * Reports that the user left a replay from its top bar, with the course and episode.
 */
public class ExitReporter {

    public static void report(Activity activity, String kePrefix, long episodeId, Episode episode) {
        String ext = String.format("keCourse:%s episodeId:%s title:%s activity:%s", kePrefix, episodeId,
                episode == null ? null : episode.getTitle(), activity.getClass().getSimpleName());
        RemoteLogger.getInstance().logWithModule("info", "video", null, ext);
    }
}
