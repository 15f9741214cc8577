/*
 * Implements VideoPresenter on a SimpleExoPlayer and fans player events out to one required
 * PlayerListener and any number of PresenterListeners. open only records the URL and the cache
 * choice; prepare builds the media source lazily and play calls it when none exists. Two
 * self-reposting tasks on the handler report playback position and buffered position every 100 ms,
 * started and stopped by the player's playing and loading changes. When playback ends it pauses
 * and rewinds to zero. release detaches everything and nulls the player, which also halts both
 * tasks.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.ArrayList;
import java.util.List;

public class ExoVideoPresenter implements VideoPresenter {

    static void log(String msg) {
        writeLog(msg);
    }

    private Context context;
    /**
     * Required: its callbacks are invoked without null checks.
     */
    private PlayerListener listener;
    private String url;
    private boolean cacheEnabled;
    private MediaSource mediaSource;

    private SimpleExoPlayer player;
    private Player.EventListener playerListener;

    /**
     * Extra observers; addListener skips one already present by equals.
     */
    private List<PresenterListener> listeners = new ArrayList();
    /**
     * Bound to the constructing thread's Looper, so both tasks run on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Reports position to listener and duration plus position to each PresenterListener, then
     * reposts itself every 100 ms until removed or the player is released.
     */
    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (player == null)
                return;

            long currentPosition = player.getCurrentPosition();

            listener.onProgress(currentPosition);

            for (PresenterListener listener : listeners) {
                listener.onPlaybackProgress(player.getDuration(), currentPosition);
            }

            handler.postDelayed(progressTask, 100);
        }
    };

    /**
     * Same cycle for the buffered position while the player is loading.
     */
    private Runnable bufferTask = new Runnable() {
        @Override
        public void run() {
            if (player == null)
                return;

            long bufferedPosition = 0;
            if (player != null)
                bufferedPosition = player.getBufferedPosition();

            listener.onBufferedPosition(bufferedPosition);

            for (PresenterListener listener : listeners) {
                listener.onBufferProgress(player.getDuration(), bufferedPosition);
            }

            handler.postDelayed(bufferTask, 100);
        }
    };

    private VideoListener videoListener;

    private boolean firstFrameRendered;

    public ExoVideoPresenter(Context context, PlayerListener listener) {
        this.context = context;
        this.listener = listener;

        player = new SimpleExoPlayer.Builder(context).build();

        MediaPlayerTracker.register("videoPresenter", player.toString(), "" + context);

        playerListener = new Player.EventListener() {
            // A paused player always reports ready, so buffering is signalled only while playback
            // is requested and the state is BUFFERING.
            private void updateBufferingState() {
                if (!player.getPlayWhenReady()) {
                    listener.onReady();
                    return;
                }

                if (Player.STATE_BUFFERING == player.getPlaybackState()) {

                    log("getBufferedPercentage:" + player.getBufferedPercentage());

                    listener.onBuffering();

                } else {
                    listener.onReady();
                }
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                log("onLoadingChanged:" + isLoading);

                // The buffer tick starts 100 ms later. On stop it runs once for a final value,
                // then removeCallbacks drops the repost that this run just queued.
                if (isLoading) {
                    handler.postDelayed(bufferTask, 100);
                } else {
                    bufferTask.run();
                    handler.removeCallbacks(bufferTask);
                }

                for (PresenterListener listener : listeners) {
                    listener.onLoadingChanged(isLoading);
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                log("onRepeatModeChanged:" + repeatMode);
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                log("onIsPlayingChanged:" + isPlaying);

                listener.onIsPlayingChanged(isPlaying);

                // Same pattern for progress: a final report on pause, then the queued repost is
                // removed.
                if (isPlaying) {
                    handler.postDelayed(progressTask, 100);
                } else {
                    progressTask.run();
                    handler.removeCallbacks(progressTask);
                }

                for (PresenterListener listener : listeners) {
                    listener.onIsPlayingChanged(isPlaying);
                }
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                log(String.format("onPlayerStateChanged playWhenReady:%s, playbackState:%s", playWhenReady, playbackState));

                listener.onPlayWhenReadyChanged(playWhenReady);

                for (PresenterListener listener : listeners) {
                    listener.onPlayStateChanged(playWhenReady);
                }

                // On end it pauses and rewinds, so the next play starts from the beginning; pause
                // also tells listener that playWhenReady is false.
                if ((Player.STATE_ENDED == playbackState)) {
                    for (PresenterListener listener : listeners) {
                        listener.onEnded();
                    }
                    ExoVideoPresenter.this.pause();
                    ExoVideoPresenter.this.seekTo(0);
                }

                updateBufferingState();
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

                log(String.format("onPlayerError type:%s msg:%s", error.type, error.toString()));

                listener.onError(error);

                RemoteLogger.getInstance().log("video-player", null,
                        String.format("VideoPresenter onPlayerError type:%s exception:%s", error.type,
                                ExoMediaPlayer.getStackTraceText(error)));

                for (PresenterListener listener : listeners) {
                    listener.onError(error);
                }
            }
        };

        player.addListener(playerListener);

        videoListener = new VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

                log("onVideoSizeChanged");
            }

            @Override
            public void onSurfaceSizeChanged(int width, int height) {
                log("onSurfaceSizeChanged");
            }

            @Override
            public void onRenderedFirstFrame() {
                log("onRenderedFirstFrame");

                // First-frame and duration go out once per opened URL because open resets
                // firstFrameRendered; onFrameRendered goes out on every such event.
                if (!firstFrameRendered) {
                    for (PresenterListener listener : listeners) {
                        listener.onFirstFrame();
                    }
                    firstFrameRendered = true;

                    listener.onDurationKnown(player.getDuration());
                }

                for (PresenterListener listener : listeners) {
                    listener.onFrameRendered();
                }
            }
        };
        player.addVideoListener(videoListener);
    }

    public Player getPlayer() {
        return player;
    }

    // It doesn't play immediately
    @Override
    public void open(String url, boolean cache) {
        // Reopening the same URL does nothing and keeps the earlier cache flag. A different URL
        // stops and resets the player and clears mediaSource, so the next prepare builds a new
        // source.
        if (this.url != null) {
            if (url.equals(this.url))
                return;

            player.stop(true);

            mediaSource = null;
        }

        this.url = url;
        this.cacheEnabled = cache;
        firstFrameRendered = false;

        MediaPlayerTracker.trackPlay(url, "presenterPlay", "" + context);
    }

    public void prepare() {

        // Returns without work when CollectionUtils2.isEmpty holds for url; a non-null mediaSource
        // means this URL is already prepared.
        if (CollectionUtils2.isEmpty(url))
            return;

        // already prepared
        if (mediaSource != null)
            return;

        // Parsing the Uri
        Uri uri = Uri.parse(url);

        // Initialising the Default Data Source Factory for the
        // ProgressiveMediaSource Factory
        String userAgent = context.getPackageName();

        DataSource.Factory dataSourceFactory
                = new DefaultDataSourceFactory(context, userAgent);

        if (cacheEnabled) {
            // Uses MediaCacheConfig's default settings; CacheManager returns the same Cache for
            // the same directory.
            Cache cache = CacheManager.getInstance().getCache(new MediaCacheConfig.Builder(context).build());

            dataSourceFactory = new CacheDataSourceFactory(cache, dataSourceFactory);
        }

        mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        player.prepare((ProgressiveMediaSource)mediaSource);
    }

    public void togglePlayPause() {
        if (player.getPlayWhenReady()) {
            pause();
        } else {
            play();
        }
    }

    @Override
    public void play() {
        // playWhenReady is set before preparing, so playback begins as soon as the source is
        // ready.
        player.setPlayWhenReady(true);
        listener.onPlayWhenReadyChanged(true);


        if (mediaSource == null) {
            prepare();
        }
    }

    @Override
    public void pause() {
        player.setPlayWhenReady(false);
        listener.onPlayWhenReadyChanged(false);
    }

    public void seekTo(long positionMsec) {
        player.seekTo(positionMsec);
        // Reports the target position at once instead of waiting for the next progress tick.
        listener.onProgress(positionMsec);
    }

    public void setPlaybackSpeed(float value) {
        PlaybackParameters param = new PlaybackParameters(value);
        player.setPlaybackParameters(param);

        listener.onSpeedChanged(value);
    }

    public void addListener(PresenterListener listener) {
        // A listener added twice is kept once, so it gets each callback a single time.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    @Override
    public void release() {
        // Later calls do nothing once player is null.
        if (player == null)
            return;

        mediaSource = null;

        handler.removeCallbacks(progressTask);
        handler.removeCallbacks(bufferTask);

        player.removeListener(playerListener);
        player.removeVideoListener(videoListener);
        player.release();

        MediaPlayerTracker.unregister(player.toString());
        // With player null, any task still posted returns without reposting.
        player = null;
    }

    // logging is disabled
    private static void writeLog(String msg) {
    }
}
