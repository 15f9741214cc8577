/*
 * Provides an ExoPlayer-backed video view with its own overlay: play button, seek bar with
 * buffered position, time labels, speed cycler, title, back and fullscreen buttons.
 * ExoVideoPresenter drives playback and reports through the PlayerListener callbacks, which update
 * these widgets. A tap calls DelayedPlayback.toggle; the play and pause overrides it is given show
 * and hide the top and bottom bars. Fullscreen moves this view from its parent into the activity's
 * content view, switches to landscape and enables a back-press callback, and exiting reverses
 * those steps. Both fullscreen and keep-screen-on need a ComponentActivity host.
 */
package com.vallenix.android.video;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.videoplayer.R;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ui.PlayerView;
import com.opensource.svgaplayer.SVGAImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcherOwner;
import unnamed.ContextUtils2;
import unnamed.DelayedPlayback;
import unnamed.ExoVideoPresenter;
import unnamed.PlaybackSpeeds;
import unnamed.PlayerListener;
import unnamed.RemoteLogger;
import unnamed.TimeFormatter5;
import unnamed.VideoPresenter;
import unnamed.ViewUtils;
import unnamed.CollectionUtils2;

public class DefaultVideoPlayerView extends FrameLayout implements DelayedPlayback.PlaybackControl, PlayerListener {

    /**
     * Read by onFullscreenClick to choose enter or exit. It is set only at the end of a completed
     * enter or exit.
     */
    private boolean fullscreen = false;
    /**
     * Kept so that enterFullscreen can show the title view only when a non-empty title was set.
     */
    private String title;

    @BindView(R.id.video)
    PlayerView playerView;
    @BindView(R.id.video_loading)
    SVGAImageView loadingView;
    @BindView(R.id.video_cover)
    ImageView coverView;

    // bottom
    @BindView(R.id.video_bar_play)
    ImageView playBtn;
    @BindView(R.id.video_bar_time_curr)
    TextView timeCurrView;
    @BindView(R.id.video_bar_time_total)
    TextView timeTotalView;
    @BindView(R.id.video_bar_progress)
    SeekBar progressBar;
    @BindView(R.id.video_bar_fullscreen)
    ImageView fullscreenView;
    @BindView(R.id.video_speed)
    TextView speedView;

    // top
    @BindView(R.id.video_title)
    TextView titleView;
    @BindView(R.id.video_back)
    ImageView backView;

    @BindView(R.id.video_bar_top)
    ViewGroup topBar;
    @BindView(R.id.video_bar_bottom)
    ViewGroup bottomBar;

    /**
     * Drives playback. Its listener callbacks land in the PlayerListener overrides below.
     */
    private ExoVideoPresenter player;
    /**
     * Saved on entering fullscreen so that exitFullscreen can put the view back where it was.
     */
    private ViewGroup originalParent;
    private ViewGroup.LayoutParams originalLayoutParams;
    /**
     * Looked up once from the host's content view, then reused on later entries and on exit.
     */
    private ViewGroup fullscreenContainer;
    private DelayedPlayback controlsHelper;
    private PlaybackSpeedSelector speedSelector;
    /**
     * Created and registered on the first fullscreen entry only. After that it is enabled on entry
     * and disabled on exit, so the back press leaves fullscreen only while fullscreen is active.
     */
    private OnBackPressedCallback backCallback;

    public DefaultVideoPlayerView(Context context) {
        this(context, null);
    }

    public DefaultVideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewUtils.inflateView(this, R.layout.video_default_player_view);
        // Binding must come after inflation and before any bound field is used, including by the
        // presenter setup below.
        ButterKnife.bind(this, this);

        player = new ExoVideoPresenter(context, this);
        playerView.setPlayer(player.getPlayer());
        // ExoPlayer's built-in controller is turned off so that only this view's own overlay
        // controls appear.
        playerView.setUseController(false);

        // The loading animation stays hidden until the first onBuffering.
        loadingView.setVisibility(GONE);
        player.addListener(new VideoPresenter.PresenterListener() {
            @Override
            public void onFirstFrame() {
                coverView.setVisibility(View.GONE);
            }

            @Override
            public void onPlayStateChanged(boolean playing) {
                // The screen stays on only while playing. Without a ComponentActivity host, the
                // window flags are left alone.
                Activity activity = getHostPage();
                if (activity == null) {
                    return;
                }
                if (playing) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });

        controlsHelper = new DelayedPlayback(this);

        // event
        setOnClickListener(this::onPlayerClick);
        // These listeners only track the tap. Because they make the bars clickable, taps on the
        // bars no longer reach the view's own toggle listener.
        topBar.setOnClickListener(DefaultVideoPlayerView::onTopBarClick);
        bottomBar.setOnClickListener(DefaultVideoPlayerView::onBottomBarClick);
        backView.setOnClickListener(this::onBackClick);
        speedSelector = new PlaybackSpeedSelector();
        speedView.setOnClickListener(this::onSpeedClick);
        playBtn.setOnClickListener(this::onPlayClick);
        fullscreenView.setOnClickListener(this::onFullscreenClick);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This fires for player updates as well as drags. It moves the bar and the time
                // label; the actual seek waits for release.
                onProgress(progress);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The helper's pending action is cancelled while the thumb is held and rescheduled
                // after the seek.
                controlsHelper.cancelScheduled();
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The bar's max equals the duration given to onDurationKnown, so the thumb
                // position is a playback position in the same units.
                player.seekTo(seekBar.getProgress());
                controlsHelper.schedule();

                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }

    // event handlers
    private void onPlayerClick(View view) {
        controlsHelper.toggle();

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private static void onTopBarClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private static void onBottomBarClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onBackClick(View view) {
        exitFullscreen();

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onSpeedClick(View view) {
        // The speed label is not set here. It changes when the presenter reports back through
        // onSpeedChanged.
        speedSelector.nextSpeed();
        player.setPlaybackSpeed(speedSelector.getSpeed());

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onPlayClick(View view) {
        player.togglePlayPause();

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onFullscreenClick(View view) {
        if (fullscreen) exitFullscreen();
        else enterFullscreen();

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    // state updates
    public ImageView getCoverView() {
        return coverView;
    }

    /** Shows the cover again over the video; the first rendered frame hides it. */
    public void showCover() {
        coverView.setVisibility(View.VISIBLE);
    }

    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady) {
        playBtn.setImageResource(playWhenReady ? R.drawable.video_pause : R.drawable.video_play);
    }

    @Override
    public void onDurationKnown(long duration) {
        // Duration, progress and buffered position all go through the same cast to int, so the
        // bar's three values share one scale.
        progressBar.setMax((int) duration);
        timeTotalView.setText(TimeFormatter5.formatDuration(duration));
    }

    @Override
    public void onProgress(long progress) {
        progressBar.setProgress((int) progress);
        timeCurrView.setText(TimeFormatter5.formatDuration(progress));
    }

    @Override
    public void onBufferedPosition(long bufferedPosition) {
        progressBar.setSecondaryProgress((int) bufferedPosition);
    }

    @Override
    public void onBuffering() {
        loadingView.setVisibility(VISIBLE);
        loadingView.startAnimation();
    }

    @Override
    public void onReady() {
        loadingView.stopAnimation(false);
        loadingView.setVisibility(INVISIBLE);
    }

    @Override
    public void onSpeedChanged(float speed) {
        // Shows one decimal place: 0.5 becomes "0.5x" and 2 becomes "2.0x".
        speedView.setText(String.format("%.1fx", speed));
    }

    @Override
    public void onError(ExoPlaybackException error) {
        ToastUtils.showShort(error.toString());
    }

    private void updateFullscreenIcon(boolean enter) {
        // In fullscreen the button shows the exit icon; when embedded it shows the enter icon.
        fullscreenView.setImageResource(enter
                ? R.drawable.video_dis_full_screen
                : R.drawable.video_full_screen);
    }

    // window operations
    private void enterFullscreen() {
        Activity host = getHostPage();
        // Without a suitable host, the attempt is logged and nothing changes, so the flag stays
        // false.
        if (host == null) {
            RemoteLogger.getInstance().log("video-player", null,
                    String.format("%s host activity is null", DefaultVideoPlayerView.class.getName()));
            return;
        }

        OnBackPressedDispatcherOwner dispatcherOwner = getHostPage();
        if (backCallback == null) {
            backCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    exitFullscreen();
                }
            };
            dispatcherOwner.getOnBackPressedDispatcher().addCallback(backCallback);
        }
        backCallback.setEnabled(true);

        // backup
        originalParent = (ViewGroup) getParent();
        originalLayoutParams = getLayoutParams();

        // show ui
        backView.setVisibility(VISIBLE);
        // Like the back button, the title shows only in fullscreen, and only when a non-empty
        // title was set.
        ViewUtils.setVisible(titleView, CollectionUtils2.isNotEmpty(title));

        // attach to full screen
        originalParent.removeView(this);
        if (fullscreenContainer == null) {
            fullscreenContainer = host.findViewById(android.R.id.content);
        }
        ViewGroup.LayoutParams fullscreenLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        fullscreenContainer.addView(this, fullscreenLayoutParams);

        // screen settings
        ViewUtils.setLandscape(host);
        ViewUtils.setFullScreen(host.getWindow());

        // The flag flips only after every step succeeded, so onFullscreenClick will choose exit
        // next.
        fullscreen = true;

        // bottom bar
        updateFullscreenIcon(true);
    }

    private void exitFullscreen() {
        Activity host = getHostPage();
        // With no host, exit returns early, and the view stays in the fullscreen container with
        // the flag still true.
        if (host == null) return;

        backCallback.setEnabled(false);

        // detach to embed
        fullscreenContainer.removeView(this);
        // The view is re-added with the layout params saved on entry, not the MATCH_PARENT ones
        // used in fullscreen.
        originalParent.addView(this, originalLayoutParams);

        // hide ui
        backView.setVisibility(GONE);
        titleView.setVisibility(GONE);

        // screen settings
        ViewUtils.setPortrait(host);
        ViewUtils.clearFullScreen(host.getWindow());

        fullscreen = false;

        // bottom bar
        updateFullscreenIcon(false);
    }

    private ComponentActivity getHostPage() {
        // A ComponentActivity is required because it supplies the back-press dispatcher used by
        // enterFullscreen. Any other case logs which condition failed and returns null.
        Activity currActivity = ContextUtils2.getActivity(DefaultVideoPlayerView.this);
        if (currActivity != null && currActivity instanceof ComponentActivity) {
            return (ComponentActivity) currActivity;
        }

        String description;
        if (currActivity == null) {
            description = String.format("DefaultPlayerView host activity is null");
        } else {
            description = String.format("DefaultPlayerView host activity is not OnBackPressedDispatcherOwner");
        }
        RemoteLogger.getInstance().log("video-player", null, description);
        return null;
    }

    public VideoPresenter getPlayer() {
        return player;
    }

    /**
     * The value is handed straight to PlayerView as its resize mode.
     */
    public void setScaleType(int resizeMode) {
        playerView.setResizeMode(resizeMode);
    }

    @Override
    public boolean isPlaying() {
        // The answer comes from the bottom bar's visibility, not from the player's state.
        return ViewUtils.isVisible(bottomBar);
    }

    @Override
    public void play() {
        // Shows both bars; pause below hides both.
        ViewUtils.setVisible(topBar, true);
        ViewUtils.setVisible(bottomBar, true);
    }

    @Override
    public void pause() {
        ViewUtils.setVisible(topBar, false);
        ViewUtils.setVisible(bottomBar, false);
    }

    /**
     * Starts at index 0, the first entry of PlaybackSpeeds.speeds, and wraps around. With four
     * speeds, index 3 advances to 0.
     */
    public static class PlaybackSpeedSelector {
        int index;
        public float getSpeed() {
            return PlaybackSpeeds.speeds[index];
        }
        public void nextSpeed() {
            if (++index >= PlaybackSpeeds.speeds.length) {
                index = 0;
            }
        }
    }
}
