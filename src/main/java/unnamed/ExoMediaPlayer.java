/*
 * Wraps one SimpleExoPlayer playing a single progressive stream and turns its events into
 * PlaybackListener callbacks. load builds a media source, cache-backed through CacheManager when a
 * config is given, and prepares the player. play, pause, stop, resume and release drive the
 * player, and each start or stop also starts or cancels progressTask. progressTask reposts itself
 * every 50 ms on the handler and reports position, buffered percentage and stalls, while the
 * player's event listener reports end, first play, errors, video size and first frame. prepared,
 * bufferedPercent, lastPlaybackState and playStartedTime are shared between these paths.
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
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

public class ExoMediaPlayer {

    private Context context;

    private SimpleExoPlayer player;

    private MediaSource mediaSource;

    private PlaybackListener listener;

    private VideoListener videoListener;

    private String sourceUrl;

    /**
     * Last buffered percentage seen; the tick stops reading it once it reaches 100, and load
     * resets it to 0.
     */
    private int bufferedPercent = 0;

    /**
     * Previous state, so onEnded fires only on the transition into ENDED and not on repeated ENDED
     * reports.
     */
    private int lastPlaybackState;

    private boolean prepared = false; // on first play

    /**
     * Bound to the constructing thread's Looper; progressTask and all its reposts run on that
     * thread.
     */
    private Handler handler = new Handler();

    // to mute
    private float savedVolume;

    // when the current tick chain was started; stall timing counts from no earlier than this
    private long playStartedTime;

    private MediaCacheConfig cacheConfig;

    /**
     * Tick that reposts itself every 50 ms until onPlayStopped removes it; the chain keeps going
     * even when no listener is set.
     */
    private Runnable progressTask = new Runnable() {
        private int lastPosition;
        private long lastPositionTime;

        @Override
        public void run() {
            if (listener != null) {
                if (isReady() && isPlaying())
                    listener.onProgress((int) player.getDuration(), getCurrentPosition());

                // Reporting of the buffered percentage stops once it has reached 100.
                if (bufferedPercent < 100) {
                    bufferedPercent = player.getBufferedPercentage();
                    listener.onBufferedPercentage(player.getBufferedPercentage());
                }

                int currentPosition = getCurrentPosition();
                long now = System.currentTimeMillis();

                // position unchanged for more than a second counts as a stall
                if (lastPosition != currentPosition) {
                    lastPosition = currentPosition;
                    lastPositionTime = now;
                    listener.onStallChanged(false);
                } else {
                    // Counting from playStartedTime stops a stale lastPositionTime from before a
                    // restart from raising a stall at once. Example: play started at 10000 ms and
                    // the position last moved at 8000 ms; at 10900 the gap is 900, so no stall; at
                    // 11050 it is 1050 and onStallChanged(true) fires, then repeats every tick
                    // until the position moves.
                    if ((now - Math.max(lastPositionTime, playStartedTime)) > 1000)
                        listener.onStallChanged(true);
                }
            }

            handler.postDelayed(this, 50);
        }
    };

    /**
     * Create simple exoplayer,based on the media source by default
     */
    public ExoMediaPlayer(Context context) {
        this.context = context;

        initPlayer(context);
    }

    private void initPlayer(Context context) {

        player = new SimpleExoPlayer.Builder(context).build();

        // Registered under player.toString(); release unregisters with the same key.
        MediaPlayerTracker.register("fbmedia", player.toString(), "" + context);

        player.addListener(new Player.EventListener() {

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                if (playbackState == Player.STATE_ENDED && lastPlaybackState != Player.STATE_ENDED) {
                    // Ends the tick chain and reports paused before onEnded.
                    onPlayStopped();
                    if (listener != null)
                        listener.onEnded();
                }

                // onFirstPlay fires once per load, on the first READY or ENDED state, because load
                // resets prepared.
                if (!prepared && isReady()) {
                    prepared = true;

                    if (listener != null)
                        listener.onFirstPlay();
                }

                lastPlaybackState = playbackState;

                // Each READY, for example after buffering or a seek, restarts the stall clock and
                // the tick chain; removing the queued tick first keeps two chains from running.
                if (playbackState == Player.STATE_READY) {
                    playStartedTime = System.currentTimeMillis();
                    handler.removeCallbacks(progressTask);
                    handler.post(progressTask);
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

                if (listener != null)
                    listener.onError(error);

                // The report carries the normalized URL, whether the source had reached ready, and
                // the cache config's string form, which is "null" when loaded without a cache.
                Map<String, String> params = new HashMap();
                params.put("url", sourceUrl);
                params.put("hasPrepared", "" + prepared);
                params.put("fileCache", "" + cacheConfig);

                RemoteLogger.getInstance().log("FBMediaError", params,
                        ExoMediaPlayer.getStackTraceText(error));

                MediaPlayerTracker.trackError(sourceUrl, error, "fbmediaError", "" + context);
            }
        });

        player.addVideoListener(new VideoListener() {

            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

                if (videoListener != null)
                    videoListener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);

                if (listener != null)
                    listener.onVideoSizeChanged(width, height);
            }

            @Override
            public void onRenderedFirstFrame() {

                if (videoListener != null)
                    videoListener.onRenderedFirstFrame();

                if (listener != null)
                    listener.onFirstFrame();
            }

        });
    }

    public void setVideoListener(VideoListener listener) {
        this.videoListener = listener;
    }

    public Context getContext() {
        return context;
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    /**
     * ENDED counts as ready too, so the first-play check in the event listener accepts either
     * state.
     */
    public boolean isReady() {
        int state = player.getPlaybackState();

        return state == Player.STATE_READY ||
                state == Player.STATE_ENDED;
    }

    public void load(String sourceUrl) {
        load(sourceUrl, null);
    }

    public void load(String sourceUrl, MediaCacheConfig cacheConfig) {

        // The normalized URL is kept for logging and tracking, while the media source is built
        // from the argument as given.
        this.sourceUrl = UrlUtils.normalizeUrl(sourceUrl);

        this.cacheConfig = cacheConfig;

        mediaSource = createMediaSource2(getContext(), sourceUrl, cacheConfig);
        // Resetting these restarts first-play and buffered-percentage reporting for the new
        // source.
        prepared = false;
        bufferedPercent = 0;

        player.prepare(mediaSource);

        MediaPlayerTracker.trackPlay(this.sourceUrl, "fbmediaPlay", "" + context);
    }

    public void resume() {
        // After stop the player is IDLE and must be prepared again with the kept source before it
        // can play.
        if (player.getPlaybackState() == Player.STATE_IDLE && mediaSource != null) {
            player.prepare(mediaSource);
        }

        play();
    }

    public void stop() {
        player.stop();
        onPlayStopped();
    }

    public void pause() {
        player.setPlayWhenReady(false);
        onPlayStopped();
    }

    public void play() {
        // An ended stream is rewound to 0, so play restarts it instead of staying at the end.
        if (player.getPlaybackState() == Player.STATE_ENDED) {
            if (mediaSource != null) {
                 player.seekTo(0);
            }
        }

        player.setPlayWhenReady(true);

        onPlayStarted();
    }

    public void seekTo(int position) {
        player.seekTo(position);
    }

    public void setPlaybackSpeed(float value) {
        PlaybackParameters param = new PlaybackParameters(value);
        player.setPlaybackParameters(param);
    }

    // isPlaying
    public boolean isPlaying() {

        // IDLE and ENDED never count as playing; in any other state playWhenReady decides, so
        // buffering while play is requested counts as playing.
        int playbackState = player.getPlaybackState();
        if (Player.STATE_IDLE == playbackState || Player.STATE_ENDED == playbackState)
            return false;

        return player.getPlayWhenReady();
    }

    public int getCurrentPosition() {
        return (int) player.getCurrentPosition();
    }

    public int getDuration() {
        return (int) player.getDuration();
    }

    /**
     * A volume is saved only when it is above 0, so muting twice keeps the saved level. Example:
     * at 0.8, mute saves 0.8 and sets 0; a second mute does nothing; unmute restores 0.8 and
     * clears the saved value.
     */
    public void setMuted(boolean muted) {
        if (muted && player.getVolume() > 0) {
            savedVolume = player.getVolume();
            player.setVolume(0.0f);
        } else if (!muted && savedVolume > 0) {
            player.setVolume(savedVolume);
            savedVolume = 0.0f;
        }
    }

    public void release() {
        // Stops the ticks and reports paused before the player is released.
        onPlayStopped();
        player.release();

        MediaPlayerTracker.unregister(player.toString());
    }

    private void onPlayStarted() {
        // Restarts the stall clock and the tick chain, removing any queued tick first so only one
        // chain runs, then reports started.
        playStartedTime = System.currentTimeMillis();
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);

        if (listener != null)
            listener.onStarted();
    }

    private void onPlayStopped() {
        handler.removeCallbacks(progressTask);

        if (listener != null) {
            listener.onPaused();
            // Clears any stall flag, because no further tick will come to clear it.
            listener.onStallChanged(false);
        }
    }

    /**
     * Builds the data source chain: an HTTP factory using the package name as user agent, wrapped
     * by DefaultDataSourceFactory, which also serves local and content URIs, and optionally
     * wrapped again by a cache data source.
     */
    private static MediaSource createMediaSource2(Context context, String sourceUrl, MediaCacheConfig cacheConfig) {

        Uri uri = Uri.parse(sourceUrl);

        // Initialising the Default Data Source Factory for the
        // ProgressiveMediaSource Factory
        String userAgent = context.getPackageName();
        DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent(userAgent);
        // A stream too goes where the host setting points (ApiHosts), naming the host it was meant for
        HttpUrl source = HttpUrl.parse(sourceUrl);
        HttpUrl redirected = ApiHosts.redirect(source);
        // Only a non-null redirect swaps the URI and adds the header; otherwise the source URL is
        // fetched unchanged.
        if (redirected != null) {
            uri = Uri.parse(redirected.toString());
            httpDataSourceFactory.setDefaultRequestProperties(
                    Collections.singletonMap(ApiHosts.ORIGINAL_HOST_HEADER, source.host()));
        }
        DataSource.Factory defaultDataSourceFactory = new DefaultDataSourceFactory(context, httpDataSourceFactory);

        DataSource.Factory dataSourceFactory;

        if (cacheConfig != null) {
            // CacheManager returns the single Cache for the config's directory, shared with other
            // players that use it.
            Cache cache = CacheManager.getInstance().getCache(cacheConfig);

            dataSourceFactory = new CacheDataSourceFactory(cache, defaultDataSourceFactory);
        } else {
            dataSourceFactory = defaultDataSourceFactory;
        }

        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
    }

    /**
     * Returns the full printed stack trace, or an empty string for null.
     */
    public static String getStackTraceText(Throwable throwable) {
        if (throwable == null)
            return "";

        StringWriter sw = new StringWriter();
        throwable.printStackTrace(new PrintWriter(sw, true));
        return sw.toString();
    }

}
