/*
 * Classifies an episode by its type, play status and optional live configuration. Every check that
 * reads the configuration returns false when the configuration is null.
 */
package unnamed;

import com.vallenix.android.business.ke.data.Episode;

public class EpisodeLiveChecks {

    public static boolean isLiveWithVideo(Episode episode) {
        // Type 25 qualifies on its own, even without a live configuration.
        return episode.getType() == 25 || (episode.getLiveConfig() != null && episode.getLiveConfig().getVideoDisplayType() == 1);
    }

    /** Play status 1 is an episode being broadcast now. */
    public static boolean isLive(Episode episode) {
        return episode.getPlayStatus() == 1;
    }

    public static boolean isPracticeLive(Episode episode) {
        return episode.getLiveConfig() != null && episode.getLiveConfig().getExerciseBizType() == 1;
    }

    public static boolean isQuizLive(Episode episode) {
        return episode.getLiveConfig() != null && episode.getLiveConfig().getExerciseBizType() == 2;
    }
}
