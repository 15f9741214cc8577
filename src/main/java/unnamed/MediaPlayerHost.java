package unnamed;

import android.view.View;

/**
 * Controls of a media player.
 */
public interface MediaPlayerHost {
    void setVideoUrl(String videoUrl);

    /**
     * One call both starts and stops playback, depending on play.
     */
    void setPlaying(boolean play);

    void seekTo(int position);

    View getPlayView();
}
