/*
 * Supplies the context, audio URL and start position, and receives the play state and position.
 */
package unnamed;

import android.content.Context;

public interface AudioPlayerView {


    Context getContext();

    void setPlaying(boolean playing);

    long getProgress();

    void setPlaybackPosition(long pos);

    String getAudioUrl();

}
