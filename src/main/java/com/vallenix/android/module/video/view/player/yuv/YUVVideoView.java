/*
 * Shows a YUV stream behind an open or closed shutter. Closed, it shows a placeholder image and
 * stops playback; opened, it shows the player and starts it. setup initialises the player once,
 * lazily from startPlayback if not called before, and passes updateLoading, so the loading view
 * appears only while opened, playing and stalled. Frames from onFrame reach the player only while
 * opened, playing and initialised, and visibility changes pause and resume the player thread.
 */
package com.vallenix.android.module.video.view.player.yuv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.video.R;

import unnamed.FrameData;
import unnamed.ViewUtils;

public class YUVVideoView extends FbLinearLayout {

    /**
     * playing is the requested playback state; it stays true while onVisibilityChanged has paused
     * the thread, which lets the thread restart when the view is shown again.
     */
    private boolean opened, playing;
    private boolean playerInitialized;

    @BindView(R.id.yuv_player)
    YUVPlayer yuvPlayer;
    @BindView(R.id.not_open)
    ImageView notOpenView;
    @BindView(R.id.yuv_loading)
    View loadingView;
    private int scaleType = 0;
    private boolean replaceGreen;

    public YUVVideoView(Context context) {
        super(context);
    }

    public YUVVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YUVVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.video_webrtc_yuv_video_view, this);
        ButterKnife.bind(this);
    }

    /**
     * Only used by a later setup; once the player is initialised, changing it no longer reaches
     * the renderer.
     */
    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    public void setReplaceGreen(boolean replaceGreen) {
        this.replaceGreen = replaceGreen;
    }

    // 初始化 sp surface

    public void setup(int scaleType, boolean replaceGreen) {
        setScaleType(scaleType);
        setReplaceGreen(replaceGreen);
        yuvPlayer.init(scaleType, replaceGreen, this::updateLoading);
        playerInitialized = true;
    }

    /**
     * Called on the main thread with the stall state from the player thread.
     */
    private void updateLoading(Boolean loading){
        ViewUtils.setVisible(loadingView,
            opened && playing && loading);
    }

    // 开 shutter

    public void setOpened(boolean opened) {
        this.opened = opened;
        if (opened) {
            notOpenView.setVisibility(GONE);
            yuvPlayer.setVisibility(VISIBLE);
            if (!playing) {
                startPlayback();
            }
        } else {
            notOpenView.setVisibility(VISIBLE);
            yuvPlayer.setVisibility(GONE);
            // Hidden here because once the thread stops, no further callback would hide it.
            loadingView.setVisibility(GONE);
            if (playing) {
                stopPlayback();
            }
        }
    }

    // onFrame callback

    public void onFrame(FrameData.YuvPlanes frame) {
        // Frames that arrive before setOpened(true), or before setup, are dropped.
        if (opened && playing && playerInitialized){
            yuvPlayer.addFrame(frame);
        }
    }

    // 开关 player thread
    public void startPlayback() {
        // Example: setOpened(true) with no earlier setup calls setup with the stored values, which
        // are 0 and false unless the setters ran.
        if (!playerInitialized){
            setup(scaleType, replaceGreen);
        }
        yuvPlayer.start4();
        playing = true;
    }

    public void stopPlayback() {
        yuvPlayer.stop();
        playing = false;
    }

    // 不可见时 pause thread

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // yuvPlayer is null until ButterKnife binds the fields, and this callback can fire before
        // that.
        if (yuvPlayer == null){
            return;
        }
        if (visibility == VISIBLE){
            if (opened && playing && playerInitialized){
                yuvPlayer.start4();
            }
        } else {
            // Only the thread is stopped; playing stays true, so the VISIBLE branch can restart
            // it.
            yuvPlayer.stop();
        }

    }
}
