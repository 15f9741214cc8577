package unnamed;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays a short sound from res/raw once. The player is handed back so a caller can stop and
 * release it early; null when the sound cannot be opened.
 */
public class SoundPlayer {

    public static MediaPlayer play(Context context, int rawRes) {
        MediaPlayer player = MediaPlayer.create(context, rawRes);
        if (player != null) {
            // Reset, not release, once the sound ends: the playback engine is freed for callers
            // that ignore the player, while one that kept it (QuestQuestionActivity) can still
            // call stop() and release() without an IllegalStateException.
            player.setOnCompletionListener(MediaPlayer::reset);
            player.start();
        }
        return player;
    }
}
