/*
 * Plays one audio url at a time through a single MediaPlayer and reports its state to one
 * listener. Clients bind and reach the service through MediaPlayBinder. prepare frees any earlier
 * player, makes a new one, wires its callbacks and starts asynchronous preparation. The fields
 * url, prepared and startWhenPrepared are shared between the public calls and the MediaPlayer
 * callbacks, and release resets all three. A start asked for while preparing is held in
 * startWhenPrepared until onPrepared runs it.
 */
package com.vallenix.android.kyzz.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.vallenix.android.common.util.L;

/**
 * Bound service that plays the solutions' audio through one MediaPlayer. A start asked for while
 * the url is still preparing runs once it is prepared.
 */
public class MediaPlayService extends Service implements MediaPlayerControl {

    public interface OnMediaPlayerStateChangedListener {
        void onPause();

        void onStart(boolean onPrepared);

        void onError();

        void onPrepared(int progress);

        void onSeeking();

        void onSeekComplete(int position);

        void onComplete();

        void onBufferUpdate(int percent);
    }

    public class MediaPlayBinder extends Binder {
        public MediaPlayService getService() {
            return MediaPlayService.this;
        }
    }

    private final IBinder binder = new MediaPlayBinder();
    private MediaPlayer player;
    private String url;
    private boolean prepared;
    /**
     * Set by start while preparing; cleared by onPrepared when it runs the start, by pause, and by
     * release.
     */
    private boolean startWhenPrepared;
    /**
     * Last percent from the buffering callback; prepare resets it to 0, release does not.
     */
    private int bufferPercentage;
    private OnMediaPlayerStateChangedListener listener;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Frees the MediaPlayer when the service is torn down.
        release();
        super.onDestroy();
    }

    @Override
    public boolean isLibsReady() {
        return true;
    }

    @Override
    public boolean isHandling(String url) {
        // A null url never matches, even after release has set this.url to null.
        return url != null && url.equals(this.url);
    }

    @Override
    public boolean isPrepared(String url) {
        return isHandling(url) && prepared;
    }

    @Override
    public void prepare(String url) {
        // Releasing first also clears prepared and startWhenPrepared, so neither state carries
        // over from the previous url.
        release();
        this.url = url;
        bufferPercentage = 0;
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (listener != null) {
                    // The listener gets the player's position at the moment preparation ends.
                    listener.onPrepared(mp.getCurrentPosition());
                }
                // Runs the start that was asked for during preparation; onStart(true) marks it as
                // coming from preparation rather than from start.
                if (startWhenPrepared) {
                    startWhenPrepared = false;
                    mp.start();
                    if (listener != null) {
                        listener.onStart(true);
                    }
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                L.e(MediaPlayService.this, "play error " + what + "/" + extra);
                // release clears url, so it is saved and put back. After an error, isHandling(url)
                // stays true while the player is null and isPrepared is false.
                String failed = MediaPlayService.this.url;
                release();
                MediaPlayService.this.url = failed;
                if (listener != null) {
                    listener.onError();
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (listener != null) {
                    listener.onSeekComplete(mp.getCurrentPosition());
                }
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercentage = percent;
                if (listener != null) {
                    listener.onBufferUpdate(percent);
                }
            }
        });
        // If setting the source fails, the listener is told. The player and url stay set with
        // prepared false, so a later start only records startWhenPrepared.
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            L.e(this, e);
            if (listener != null) {
                listener.onError();
            }
        }
    }

    @Override
    public void start() {
        // Without a player (never prepared, released, or after an error), start does nothing.
        if (player == null) {
            return;
        }
        if (prepared) {
            player.start();
            if (listener != null) {
                listener.onStart(false);
            }
        } else {
            startWhenPrepared = true;
        }
    }

    @Override
    public void pause() {
        // Pause cancels a pending start. The listener hears onPause even when nothing was playing.
        startWhenPrepared = false;
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
        if (listener != null) {
            listener.onPause();
        }
    }

    @Override
    public void seekTo(int position) {
        // Seeks before preparation are dropped. onSeeking comes first, and onSeekComplete follows
        // from the player's callback.
        if (player != null && prepared) {
            if (listener != null) {
                listener.onSeeking();
            }
            player.seekTo(position);
        }
    }

    @Override
    public int getDuration() {
        // Reports 0 while there is no player or it is still preparing, as getCurrentPosition does.
        return player != null && prepared ? player.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public int getBufferPercentage() {
        // Keeps the last reported value after an error or release, until the next prepare.
        return bufferPercentage;
    }

    @Override
    public void setMediaPlayerStateChangedListener(OnMediaPlayerStateChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Frees the player and clears url and both flags; the listener and bufferPercentage are kept.
     */
    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        url = null;
        prepared = false;
        startWhenPrepared = false;
    }
}
