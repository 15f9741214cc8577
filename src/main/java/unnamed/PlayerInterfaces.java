/*
 * Groups two player contracts: PlayerControls holds the commands a caller can send to a player,
 * and PlayerEvents holds the speed, position, track, playlist and play-state updates a player
 * reports back.
 */
package unnamed;

import com.vallenix.android.business.ke.data.MediaMeta;

import java.util.List;

public class PlayerInterfaces {
    public interface PlayerControls {
        void play();

        void setSpeed(float speed);

        void seekTo(int position);

        float getSpeed();

        void pause();

        void stop();
    }

    public interface PlayerEvents {
        void onSpeedChange(float speed);

        void onPositionChange(int position, int total);

        void onTracksChange(List<Integer> tracks);

        void onPlaylistChange(List<MediaMeta> docs, int pos);

        void onPlayingChange(boolean isPlay);
    }

}
