/*
 * Wraps one app-wide ExoMediaPlayer in a lazily created singleton. It forwards player errors and
 * state changes to one optional external listener and reports playback progress to one optional
 * callback. init must run before play does anything, and before setSpeed, stop or the getters,
 * because they dereference the player it creates. When the player reports STATE_READY, a handler
 * loop polls position and duration every 50 ms for as long as isPlaying stays true. release
 * cancels that loop, stops and releases the player, and drops both listeners and the callback.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;

public class AudioPlayerController {
    private ExoMediaPlayer player;
    private Player.DefaultEventListener playerListener;
    /**
     * Receives forwarded error and state-change events; position discontinuities are only logged,
     * not forwarded.
     */
    private Player.DefaultEventListener externalListener;
    /**
     * Called with (position, duration) in milliseconds, both narrowed from long to int.
     */
    private PairConsumer<Integer,Integer> progressCallback;

    /**
     * The no-argument Handler binds to the looper of the thread that first calls getInstance, so
     * progressTask runs on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Self-rescheduling poll: each run reports progress and posts itself again 50 ms later. Once
     * isPlaying is false it stops posting, and the loop ends until the next STATE_READY posts it
     * again.
     */
    private final Runnable progressTask = new Runnable() {
        public void run() {
            if(isPlaying()){
                if(progressCallback != null){
                    // Exceptions from the callback are printed and swallowed, so one failing
                    // report does not end the polling loop.
                    try {
                        progressCallback.accept((int)player.getCurrentPosition(),(int)player.getDuration());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                handler.postDelayed(progressTask, 50);
            }
        }
    };

    private static AudioPlayerController instance;
    private AudioPlayerController(){}
    public static AudioPlayerController getInstance() {
        if (instance == null) {
            synchronized (CourseManager.class) {
                if (instance == null) {
                    instance = new AudioPlayerController();
                }
            }
        }
        return instance;
    }

    public void setProgressCallback(PairConsumer<Integer,Integer> progressCallback) {
        this.progressCallback = progressCallback;
    }

    public void setListener(Player.DefaultEventListener listener) {
        this.externalListener = listener;
    }

    public void init(Context context) {
        player = new ExoMediaPlayer(context);
        playerListener = new Player.DefaultEventListener() {
            @Override
            public void onPlayerError(ExoPlaybackException e) {
                if (externalListener != null) {
                    externalListener.onPlayerError(e);
                }
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (playbackState == Player.STATE_READY) {
                    // Starts the progress loop whenever the player becomes ready, before the event
                    // is forwarded to the external listener.
                    handler.post(progressTask);
                }
                if (externalListener != null) {
                    externalListener.onPlayerStateChanged(playWhenReady, playbackState);
                }
            }

            @Override
            public void onPositionDiscontinuity(@Player.DiscontinuityReason int reason) {
                super.onPositionDiscontinuity(reason);
                ApeLog.logDebug(context, "player reason" + reason);
            }
        };
        player.getPlayer().addListener(playerListener);
    }

    public void setSpeed(float speed){
        player.setPlaybackSpeed(speed);
    }

    /**
     * Does nothing when init has not been called. Otherwise it loads the URL with a freshly built
     * cache config, resumes playback, and then seeks to the given position in milliseconds.
     */
    public void play(Context context, String audioUrl, long audioCurrPlayPosition) {
        if (player != null) {
            player.load(audioUrl, new MediaCacheConfig.Builder(context).build());
            player.resume();
            ApeLog.logDebug(context, "player duration:" + player.getDuration()  + "audioCurrPlayPosition:" +audioCurrPlayPosition + "isCurrentWindowSeekable:" + player.getPlayer().isCurrentWindowSeekable());
            player.getPlayer().seekTo(audioCurrPlayPosition);
        }
    }

    public void stop() {
        player.stop();
    }

    public long getCurrentPosition(){
        return player.getCurrentPosition();
    }

    public long getDuration(){
        return player.getDuration();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public Player getPlayer() {
        return player.getPlayer();
    }

    /**
     * Can be called before init: the handler is always present, and the player calls are skipped
     * while player is null.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacks(progressTask);
        }
        if(player !=  null){
            player.stop();
            player.release();
            player.getPlayer().removeListener(playerListener);
        }
        externalListener = null;
        progressCallback = null;
        playerListener = null;
    }
}
