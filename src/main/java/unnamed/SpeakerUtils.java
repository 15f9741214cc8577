/*
 * Static helpers: one builds a two-digit label from a speaker's mic id, and the other reads a
 * speech level from a Live or OfflinePlay engine and divides it by ten.
 */
package unnamed;

import com.vallenix.android.module.video.data.Speaker;
import com.vallenix.android.module.video.engine.BaseEngine;
import com.vallenix.android.module.video.engine.Live;
import com.vallenix.android.module.video.engine.OfflinePlay;

public class SpeakerUtils {
    public static String getSpeakerLabel(Speaker speaker) {
        if (speaker == null) {
            return "";
        }
        // Numbers are 1-based and padded to two digits: mic id 0 gives "01. 考生" and mic id 12
        // gives "13. 考生". A null speaker gives "".
        return String.format("%s. 考生",
                speaker.getMicId() + 1 < 10 ? "0" + (speaker.getMicId() + 1) : (speaker.getMicId() + 1) + "");
    }

    /**
     * A released engine, or any engine that is neither Live nor OfflinePlay, gives 0. For Live,
     * the candidate's own level is the input level, and other speakers use the output level for
     * micId. A raw level of 7 returns 0.7.
     */
    public static float getSpeechLevel(BaseEngine engine, int micId, boolean isSelfCandidate) {
        if (engine.isRelease()) {
            return 0f;
        }
        float level = 0f;
        if (engine instanceof Live) {
            if (isSelfCandidate) {
                level = ((Live) engine).getSpeechInputLevel();
            } else {
                level = ((Live) engine).getSpeechOutputLevel(micId);
            }
        } else if (engine instanceof OfflinePlay) {
            level = ((OfflinePlay) engine).getSpeechOutputLevel(micId);
        } else {
            return 0;
        }
        return level * 1.0f / 10;
    }
}
