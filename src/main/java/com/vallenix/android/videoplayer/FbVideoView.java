/*
 * Wraps the library PlayerView around a lazily created ExoMediaPlayer: setVideoPath builds the
 * player on first use and loads the path, the playback methods forward to it and do nothing while
 * it is null, and release drops it so the next setVideoPath starts a fresh one. Listeners set
 * earlier are kept in fields and handed over when the player is created. A scale type of 100
 * selects zoom mode and clips drawing to a centred circle.
 */
package com.vallenix.android.videoplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.TextureView;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.video.VideoListener;

import unnamed.ExoMediaPlayer;
import unnamed.MediaCacheConfig;
import unnamed.PlaybackListener;

public class FbVideoView extends PlayerView {
    private ExoMediaPlayer player;
    private PlaybackListener mediaListener;
    private VideoListener videoListener;
    private int scaleType = AspectRatioFrameLayout.RESIZE_MODE_FIT;
    private Path clipPath;

    public FbVideoView(Context context) {
        super(context);
        init(context);
    }

    public FbVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FbVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setVideoTextureView(TextureView textureView) {
        // Skipped when there is no player or the player has no video component.
        if (player != null && player.getPlayer().getVideoComponent() != null) {
            player.getPlayer().getVideoComponent().setVideoTextureView(textureView);
        }
    }

    /**
     * Stored so that a player created later also gets it; applied at once when a player already
     * exists.
     */
    public void setVideoListener(VideoListener mediaListener) {
        this.videoListener = mediaListener;
        if (player != null) {
            player.setVideoListener(mediaListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void init(Context context) {
        setKeepScreenOn(true);
        setUseController(false);
    }

    public void setMediaListener(PlaybackListener mediaListener) {
        this.mediaListener = mediaListener;
        if (player != null) {
            player.setListener(mediaListener);
        }
    }

    @Override
    public final void setUseController(boolean useController) {
        super.setUseController(useController);
    }

    public void setVideoPath(String videoPath) {
        setVideoPath(videoPath, null);
    }

    public void setVideoPath(String videoPath, boolean withCache) {
        setVideoPath(videoPath, withCache ? new MediaCacheConfig.Builder(getContext()).build() : null);
    }

    public void setVideoPath(String videoPath, MediaCacheConfig cacheConfig) {
        // The player and its listeners are set up once; later calls reuse it and only load the new
        // path.
        if (player == null) {
            player = new ExoMediaPlayer(getContext());
            this.setPlayer(player.getPlayer());
            player.setListener(mediaListener);
            if (videoListener != null) {
                player.setVideoListener(videoListener);
            }
        }
        player.load(videoPath, cacheConfig);
    }

    public void start() {
        if (player != null) {
            player.resume();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    public void seekTo(int timeMs) {
        if (player != null) {
            player.seekTo(timeMs);
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Reads 0 without a player, as getDuration below does.
     */
    public int getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public int getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    public void setMute(boolean mute) {
        if (player != null) {
            player.setMuted(mute);
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            // Clearing the reference turns every forwarding method into a no-op until setVideoPath
            // builds a new player.
            player = null;
        }
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
        // 100 is handled here rather than passed on as a resize mode; any other value goes
        // straight to setResizeMode.
        if (scaleType == 100) {
            // vertical撑满显示, 剪掉显示不下的部分
            this.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        }else {
            setResizeMode(scaleType);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // clipPath is built only on a size change, so it follows the scale type in force at the
        // last layout.
        if (scaleType == 100) {
            // 圆形裁剪区域
            clipPath = new Path();
            // The circle's diameter is the shorter side, centred in the view: for 400 by 300 the
            // centre is (200, 150) and the radius 150; integer division drops halves, so a width
            // of 401 gives a centre x of 200.
            clipPath.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 按圆形区域裁剪视频
        if (scaleType == 100 && clipPath != null) {
            // Clipping before super.dispatchDraw applies the circle to the drawing that call does.
            canvas.clipPath(clipPath);
        }
        super.dispatchDraw(canvas);
    }
}
