/*
 * Provides a compact video view inside a CircleView, showing only a cover, a loading animation and
 * a central play button. An ExoVideoPresenter plays onto playerView, and the PlayerListener
 * callbacks swap the button icon and the loading animation. The cover hides at the first frame.
 * The play button toggles playback, while a tap elsewhere can only pause. The presenter is
 * released on detach and rebuilt on the next attach if needed.
 */
package com.vallenix.android.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.videoplayer.R;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ui.PlayerView;
import com.opensource.svgaplayer.SVGAImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ExoVideoPresenter;
import unnamed.PlayerListener;
import unnamed.VideoPresenter;
import unnamed.ViewUtils;

public class SimpleVideoPlayerView extends CircleView implements PlayerListener {
    /**
     * When true, taps on the view do nothing but track, and onPlayWhenReadyChanged leaves the
     * button untouched.
     */
    private boolean controlsLocked;

    @BindView(R.id.simple_player_view)
    PlayerView playerView;
    @BindView(R.id.simple_player_cover)
    ImageView coverView;
    @BindView(R.id.video_loading)
    SVGAImageView loadingView;
    @BindView(R.id.simple_player_play_btn)
    ImageView playBtnView;

    private ExoVideoPresenter player;

    public SimpleVideoPlayerView(Context context) {
        this(context, null);
    }

    public SimpleVideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewUtils.inflateView(this, R.layout.video_simple_palyer_view);
        ButterKnife.bind(this, this);

        // The presenter setup touches playerView and coverView, so it must run after binding.
        createPresenter();
        playerView.setUseController(false);

        playBtnView.setOnClickListener(this::onPlayClick);
        setOnClickListener(this::onPlayerClick);
    }

    private void onPlayClick(View v) {
        player.togglePlayPause();

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onPlayerClick(View v) {
        if (controlsLocked) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // A tap pauses only when playback is set to run; it never resumes.
        if (player.getPlayer().getPlayWhenReady()) {
            player.pause();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public VideoPresenter getPlayer() {
        return player;
    }

    public void setScaleType(int resizeMode) {
        playerView.setResizeMode(resizeMode);
    }

    public ImageView getCoverView() {
        return coverView;
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady) {
        if (controlsLocked) {
            return;
        }

        if (playWhenReady) {
            playBtnView.setImageResource(R.drawable.video_pause);
            // The button is hidden while playing and shown with the play icon while paused.
            playBtnView.setVisibility(GONE);
        } else {
            playBtnView.setImageResource(R.drawable.video_play);
            playBtnView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onBuffering() {
        loadingView.setVisibility(VISIBLE);
        loadingView.startAnimation();
        // onReady does not show the button again; only onPlayWhenReadyChanged does.
        playBtnView.setVisibility(GONE);
    }

    @Override
    public void onReady() {
        loadingView.stopAnimation(false);
        loadingView.setVisibility(INVISIBLE);
    }

    @Override
    public void onError(ExoPlaybackException error) {
        ToastUtils.showLong(error.toString());
    }

    /**
     * A view attached again after a detach gets a new presenter in place of the released one.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new presenter is built only when the current one's getPlayer() returns null. The first
        // attach therefore keeps the presenter made in the constructor.
        if (player.getPlayer() == null) {
            createPresenter();
        }
    }

    /** The presenter shows on playerView and hides the cover at its first frame. */
    private void createPresenter() {
        player = new ExoVideoPresenter(getContext(), this);
        playerView.setPlayer(player.getPlayer());
        player.addListener(new VideoPresenter.PresenterListener() {
            @Override
            public void onFirstFrame() {
                coverView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * onAttachedToWindow builds a new presenter when the view is attached again after this
     * release.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        player.release();
    }
}
