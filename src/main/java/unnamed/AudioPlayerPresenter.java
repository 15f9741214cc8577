/*
 * Drives one ExoPlayer for the AudioPlayerView it is built with. play creates the player on first
 * use from the view's audio URL, starts playback from the view's stored progress and polls the
 * position back to the view. pause and release stop the polling, and release also frees the player
 * so the next play builds a fresh one. When playback reaches the end, it pauses and rewinds to
 * zero.
 */
package unnamed;

import android.net.Uri;
import android.os.Handler;

import com.blankj.utilcode.util.ToastUtils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.util.HashMap;
import java.util.Map;

public class AudioPlayerPresenter{

    ExoPlayer player;
    AudioPlayerView view;
    ProgressiveMediaSource.Factory mediaSourceFactory;
    private Handler handler = new Handler();
    /**
     * Reposts itself every 50 ms until removed, pushing the current position to the view while a
     * player exists.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                view.setPlaybackPosition(player.getCurrentPosition());
            }
            handler.postDelayed(progressRunnable, 50);
        }
    };

    public AudioPlayerPresenter(AudioPlayerView view) {
        this.view = view;
    }

    public boolean isPlaying() {
        if (player == null) {
            return false;
        }
        return player.getPlayWhenReady();
    }

    public void play() {
        // With no URL, playback never starts: a short toast is shown and a remote log entry
        // records the context before returning.
        if (CollectionUtils2.isEmpty(view.getAudioUrl())) {
            ToastUtils.showShort("找不到音频文件");

            Map<String, String> params = new HashMap<>();
            params.put("audioUrl", "NULL");
            if (view == null) {
                params.put("description", "view is null");
                params.put("context", "NULL");
            } else {
                params.put("context", view.getContext() + "");
            }
            RemoteLogger.getInstance().log("audio_utils_exception", params, "");
            return;
        }
        if (player == null) {
            initPlayer();
        }

        player.setPlayWhenReady(true);
        view.setPlaying(true);
        // The view's progress is applied on every play, so playback resumes where the view says,
        // not where the player stopped.
        player.seekTo(view.getProgress());
        // Removing before posting keeps a single polling loop; posting twice would push positions
        // twice as often.
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
        MediaPlayerTracker.trackPlay(view.getAudioUrl(), "presenterPlay", "" + view.getContext());
    }

    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        handler.removeCallbacks(progressRunnable);
        view.setPlaying(false);
    }

    public void seekTo(long pos) {
        if (player != null) {
            player.seekTo(pos);
        }
        // The view is told the new position even when no player exists yet.
        view.setPlaybackPosition(pos);
    }

    public void release() {
        handler.removeCallbacks(progressRunnable);
        if (player != null) {
            player.seekTo(0);
            player.release();
            // The key is the player's string form, the same value passed to register in
            // initPlayer.
            MediaPlayerTracker.unregister(player + "");
            // Clearing the field makes the next play call initPlayer again.
            player = null;
        }
    }

    private void initPlayer() {
        // The audio URL is read only while building the player, so a different URL takes effect
        // only after release and a new play.
        player = new SimpleExoPlayer.Builder(view.getContext()).setTrackSelector(new DefaultTrackSelector(view.getContext())).build();
        MediaPlayerTracker.register("presenter", player + "", "" + view.getContext());
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // On STATE_ENDED the player is paused, polling stops, and both the player and the
                // view are set back to position 0.
                if (playbackState == Player.STATE_ENDED) {
                    pause();
                    seekTo(0);
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                MediaPlayerTracker.trackError(view.getAudioUrl(), error, "presenterMediaError", "" + view.getContext());
            }
        });
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(view.getContext(), "sampleapp");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        mediaSourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory);
        // The URL passes through UrlUtils.normalizeUrl before parsing, and the source is prepared
        // once per player.
        player.prepare(mediaSourceFactory
                .createMediaSource(Uri.parse(UrlUtils.normalizeUrl(view.getAudioUrl()))));
    }



}
