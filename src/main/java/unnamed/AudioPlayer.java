/*
 * Wraps one ExoMediaPlayer at a time for a single ArticlePlayItem and forwards its playback events
 * to the registered PlayerListeners. play either resumes the item already loaded, matched by
 * source URL, or releases the old player, builds a new one, loads the URL and starts it. The
 * player's listener marks the item prepared on first play and seeks to the requested breakpoint.
 * It reapplies the stored speed on each start and writes each progress position back into the
 * item's audio as its breakpoint. Progress notifications to listeners are throttled to at most one
 * per 100 ms.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.business.moment.auido.bean.Audio;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 音频播放器
 */
public class AudioPlayer {


    private ExoMediaPlayer player;
    private ArticlePlayItem current;

    /**
     * A copy-on-write set lets listeners be added or removed during a callback without disturbing
     * the iteration in progress, and it drops duplicates.
     */
    private Set<PlayerListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Set true on the player's first play and false on stop; play on the current item resumes only
     * while this is true.
     */
    private AtomicBoolean prepared = new AtomicBoolean(false);
    private float speed = 1f;

    private static AudioPlayer instance;

    /**
     * Time of the last progress notification sent to listeners, used for the 100 ms throttle; it
     * starts at 0, so the first tick is always sent.
     */
    private long lastProgressTime = 0;

    public static AudioPlayer getInstance() {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer();
                }
            }
        }

        return instance;
    }

    public void play(Context context, ArticlePlayItem wrapper, int breakPoint) {
        if (context == null || wrapper == null || wrapper.audio == null) {
            return;
        }

        // Same source URL as the loaded item, so nothing is reloaded; if that item is not yet
        // prepared, the call returns without doing anything.
        if (isCurrent(wrapper.audio)) {
            if (prepared.get()) {
                resume();
            }
            return;
        }

        // Releases any previous player and clears current and prepared before the new item is set.
        stop();
        current = wrapper;

        player = new ExoMediaPlayer(context);
        player.setListener(new EmptyPlaybackListener() {
            @Override
            public void onFirstPlay() {
                super.onFirstPlay();
                prepared.set(true);
                // A breakPoint of 0 means play from the start, so no seek is made.
                if (breakPoint != 0) {
                    seekTo(breakPoint);
                }
            }

            @Override
            public void onStarted() {
                super.onStarted();

                // Reapplies the stored speed on every start, so a newly built player picks up the
                // speed last set through setSpeed.
                setSpeed(getSpeed());

                Iterator<PlayerListener> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    PlayerListener listener = iterator.next();
                    listener.onStart3(current.audio);
                }
            }

            @Override
            public void onPaused() {
                super.onPaused();
                Iterator<PlayerListener> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    PlayerListener listener = iterator.next();
                    listener.onPause3(current.audio);
                }
            }

            @Override
            public void onProgress(int duration, int position) {
                super.onProgress(duration, position);

                // The position is saved into the audio on every tick, before the throttle, so the
                // breakpoint stays current even when listeners are skipped.
                if (current != null) {
                    current.audio.setBreakpoint(position);
                }

                // Example: if the last send was at time T, a tick at T+40 ms is skipped, and a
                // tick at T+120 ms is sent and becomes the new T.
                if (System.currentTimeMillis() - lastProgressTime < 100) {
                    return;
                }
                lastProgressTime = System.currentTimeMillis();

                Iterator<PlayerListener> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    PlayerListener listener = iterator.next();
                    // The duration reported to listeners comes from the audio, not from the
                    // player's duration argument.
                    listener.onProgress(position, current.audio.getDuration());
                }
            }

            @Override
            public void onEnded() {
                super.onEnded();

                Iterator<PlayerListener> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    PlayerListener listener = iterator.next();
                    listener.onComplete(current);
                }
            }
        });

        // Playback is requested right after the load; onFirstPlay later marks the item prepared.
        player.load(wrapper.audio.getSourceURL());

        // 恢复播放
        player.resume();
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void resume() {
        if (player != null) {
            player.play();
        }
    }

    /**
     * Pauses before releasing if the player is playing, and always clears current and prepared,
     * even when there is no player.
     */
    public void stop() {
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
            }
            player.release();
            player = null;
        }

        current = null;
        prepared.set(false);
    }

    public ExoMediaPlayer getPlayer() {
        return player;
    }

    public boolean isPlaying() {
        if (player == null) {
            return false;
        } else {
            return player.isPlaying();
        }
    }

    public void setSpeed(final float speed) {
        this.speed = speed;
        if (player != null) {
            player.setPlaybackSpeed(speed);
        }
    }

    public void seekTo(int pos) {
        if (player != null) {
            player.seekTo(pos);
        }
    }

    public int getPosition() {
        if (player == null) {
            return 0;
        } else {
            return player.getCurrentPosition();
        }
    }

    /**
     * Items match by source URL through StringUtils2.isSame; a null on either side gives false.
     */
    public boolean isCurrent(Audio audio) {
        if (current == null || current.audio == null || audio == null) {
            return false;
        }
        return StringUtils2.isSame(current.audio.getSourceURL(), audio.getSourceURL());
    }

    public Audio getCurrentAudio() {
        return current == null ? null : current.audio;
    }

    public ArticlePlayItem getCurrentWrapper() {
        return current;
    }

    public float getSpeed() {
        return speed;
    }

    public void addListener(PlayerListener playerListener) {
        if (listeners.contains(playerListener)) {
            return;
        }
        listeners.add(playerListener);
    }

    public void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    public interface PlayerListener {
        void onStart3(Audio audio);

        void onPause3(Audio audio);

        void onProgress(int progress, int duration);

        void onComplete(ArticlePlayItem wrapper);
    }

}
