/*
 * Hosts one video with a cover image, a big play button, a loading indicator and a swappable
 * controller bar. Every setVideo overload resets the overlay, sizes the video box to the source's
 * ratio and registers the view in PlayerManager; play then loads the url, seeks to any saved
 * position and installs a portrait controller. enterFullScreen moves this view out of its parent
 * into a full-screen container, leaving a placeholder behind, and installs the landscape
 * controller and back callback; exitFullScreen reverses those steps. The screenSwitching flag
 * marks detaches and visibility changes caused by that move, so the player is neither released nor
 * paused.
 */
package com.vallenix.android.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcherOwner;
import unnamed.CollectionUtils2;
import unnamed.ConstraintSetBuilder;
import unnamed.DelegatingPlaybackListener;
import unnamed.MediaCacheConfig;
import unnamed.PlaybackListener;
import unnamed.PlaybackSpeeds;
import unnamed.VideoControls;

/**
 * 默认控制器的视频播放器 ui container
 */
public class FbVideoPlayerView extends LinearLayout {

    /**
     * Its layout height is set to MATCH_PARENT in full screen and back to 0 on exit, where the
     * ratio set by applyAspectRatio sizes it again.
     */
    @BindView(R.id.video_container)
    ViewGroup videoContainer;
    @BindView(R.id.video_view)
    FbDefaultVideoView videoView;
    /**
     * Shown by each setVideo and hidden at the first frame of that video.
     */
    @BindView(R.id.video_cover)
    ImageView coverView;
    @BindView(R.id.video_play_big)
    ImageView playBigView;
    @BindView(R.id.video_loading)
    View loadingView;
    /**
     * Holds exactly one controller at a time; attachController empties it before adding the next.
     */
    @BindView(R.id.video_controller)
    RelativeLayout controllerContainer;

    /**
     * Read by the back callback and by both controllers' full-screen toggle.
     */
    private boolean fullScreen;
    /**
     * Saved by enterFullScreen and used by exitFullScreen to put the view back, so exitFullScreen
     * needs a prior enterFullScreen.
     */
    private ViewGroup originalParent;
    private ViewGroup.LayoutParams originalLayoutParams;

    /**
     * Takes this view's slot in the original parent with the same layout params while the view is
     * in the full-screen container.
     */
    private View placeholderView;
    /**
     * Defaults to the activity's content frame found in initViews; setFullScreenContainer replaces
     * it and only matters if called before enterFullScreen.
     */
    private FrameLayout fullScreenContainer;
    /**
     * Overwritten with the activity's requested orientation on entry and restored on exit.
     */
    private int originalOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private boolean screenSwitching; // 配置更改过程中或者切换容器过程中，页面视图会被先销毁再创建
    /**
     * Index into PlaybackSpeeds.speeds; it lives here rather than in a controller, so each new
     * controller shows the speed already in use.
     */
    private int speedIndex = 0;

    /**
     * Latch set by the first frame of the current video and cleared by setVideo; it hides the
     * cover only once and stops play from seeking again.
     */
    private boolean firstFrameShown;
    private VideoSource video;
    private StartListener startListener;
    /**
     * When false, detach and visibility changes leave playback alone, so the owner has to pause
     * and release it.
     */
    private boolean trackViewLife = true;
    /**
     * Added to the activity's back dispatcher on attach; back presses reach it only while it is
     * enabled, which is between enterFullScreen and exitFullScreen.
     */
    OnBackPressedCallback backCallback;

    public FbVideoPlayerView(Context context) {
        this(context, null);
    }

    public FbVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(LayoutInflater.from(context));
    }

    public FbVideoPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(LayoutInflater.from(context));
    }

    /**
     * The layout must be inflated and bound before playBigView gets its listener; the placeholder
     * is created once here and reused by every enterFullScreen.
     */
    private void initViews(LayoutInflater inflater) {
        placeholderView = new View(getContext());
        inflater.inflate(R.layout.media_player_view, this);
        ButterKnife.bind(this);

        playBigView.setOnClickListener(this::onPlayBigClick);

        fullScreenContainer = getActivity().findViewById(android.R.id.content);

        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (isFullScreen()) {
                    exitFullScreen();
                }
            }
        };
        // 仅在全屏时启用返回键回调
        backCallback.setEnabled(false);
    }

    private void onPlayBigClick(View v) {
        this.play();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setTrackViewLife(boolean trackViewLife) {
        this.trackViewLife = trackViewLife;
    }

    public void setFullScreenContainer(FrameLayout container) {
        this.fullScreenContainer = container;
    }

    public void setScaleType(int scaleType) {
        videoView.setScaleType(scaleType);
    }

    public ImageView getCoverView() {
        return coverView;
    }

    public ImageView getPlayBigView() {
        return playBigView;
    }

    public void setCover(int resId) {
        coverView.setImageResource(resId);
    }

    public void setVideo(String title, String url, PlaybackListener listener) {
        setVideo(title, url, 0, listener);
    }

    /**
     * position is kept in the VideoSource, where it serves both as the start offset and as the
     * PlayerManager key.
     */
    public void setVideo(String title, String url, int position, PlaybackListener listener) {
        final VideoSource video = new VideoSource(title, url);
        video.setPosition(position);
        setVideo(video, listener, null);
    }

    @Deprecated
    public void setVideo(VideoSource video, StartListener startListener) {
        // No playback listener is attached; only startListener is kept.
        setVideo(video, null, startListener);
    }

    /**
     * Every public overload ends here. firstFrameShown is reset so the new video shows its cover
     * again, and a second view registered under the same position replaces the first in
     * PlayerManager's map.
     */
    public void setVideo(VideoSource video, PlaybackListener listener, StartListener startListener) {
        this.video = video;
        this.startListener = startListener;
        firstFrameShown = false;
        applyAspectRatio(video);
        setVideo(listener);
        PlayerManager.getInstance().register(video.position, this);
    }

    private void applyAspectRatio(VideoSource video) {
        // The ratio changes only when both sizes are positive; a source without setSize keeps the
        // ratio from the layout. For 1920 by 1080 the container gets the ratio string 1920:1080.
        if (video.width > 0 && video.height > 0) {
            // 适配视频比例
            ConstraintLayout parent = findViewById(R.id.content_container);
            ConstraintSetBuilder cloneSet = new ConstraintSetBuilder();
            cloneSet.clone(parent);
            cloneSet.setDimensionRatio(R.id.video_container, String.format(Locale.getDefault(), "%d:%d", video.width, video.height));
            cloneSet.applyTo(parent);
        }
    }

    /**
     * Shows the cover and big play button again and replaces the media listener; each override
     * calls super first so the caller's listener still gets every event.
     */
    private void setVideo(PlaybackListener listener) {
        coverView.setVisibility(VISIBLE);
        playBigView.setVisibility(VISIBLE);

        // resize mode
        videoView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);

        videoView.setMediaListener(new DelegatingPlaybackListener(listener) {

            @Override
            public void onFirstFrame() {
                super.onFirstFrame();
                if (!firstFrameShown) {
                    coverView.setVisibility(GONE);
                    playBigView.setVisibility(GONE);
                    firstFrameShown = true;
                }
            }

            @Override
            public void onStallChanged(boolean isStall) {
                super.onStallChanged(isStall);
                loadingView.setVisibility(isStall ? VISIBLE : GONE);
            }

            @Override
            public void onEnded() {
                super.onEnded();
                // After the end only the big button returns; the cover stays hidden because
                // firstFrameShown is already true.
                playBigView.setVisibility(VISIBLE);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The back callback is registered only when the context is an OnBackPressedDispatcherOwner.
        // Otherwise back does not exit full screen.
        if (getContext() instanceof OnBackPressedDispatcherOwner) {
            OnBackPressedDispatcherOwner dispatcher = (OnBackPressedDispatcherOwner) getContext();
            dispatcher.getOnBackPressedDispatcher().addCallback(backCallback);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!trackViewLife) {
            return;
        }

        // A detach caused by moving into or out of full screen keeps the player; any other detach
        // releases it and drops the PlayerManager entry.
        if (!screenSwitching) {
            videoView.release();
            if (video != null) {
                PlayerManager.getInstance().unregister(video.position);
            }
        }
        // Kept enabled during a switch too, so back still exits the full screen being entered.
        if (backCallback != null && !screenSwitching) {
            backCallback.setEnabled(false);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (!trackViewLife) {
            return;
        }

        // videoView stays null until initViews binds it, so the check covers calls that arrive
        // earlier; during a switch playback goes on.
        if (videoView != null && !screenSwitching) {
            videoView.pause();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Clears the switch flag when a configuration change reaches this view, as happens when
        // the activity handles rotation itself.
        screenSwitching = false;
    }

    /**
     * Nothing happens without a video or with an empty url. Each call loads the url again, records
     * this view as Manager's current player and installs a fresh portrait controller in place of
     * whichever was shown.
     */
    public void play() {
        if (video == null) {
            return;
        }
        if (CollectionUtils2.isEmpty(video.getUrl())) {
            return;
        }
        Manager.getInstance().currentPlayer = this;
        videoView.setVideoPath(video.getUrl(), new MediaCacheConfig.Builder(this.getContext()).build());
        // The saved position is applied only before the first frame, so plays after it do not seek
        // back; a position of 0 skips the seek.
        if (!firstFrameShown) {
            if (video.getPosition() > 0) {
                videoView.seekTo(video.getPosition());
            }
        }
        videoView.start();

        playBigView.setVisibility(GONE);

        PortControlView controller = new PortControlView(this.getContext());
        controller.setPlayer(this);
        attachController(controller, controller);

        // onStart runs only when play gets past both checks above.
        if (startListener != null) {
            startListener.onStart();
        }
    }

    public void pause() {
        videoView.pause();
    }

    public void stop() {
        videoView.stop();
    }

    public void release() {
        videoView.release();
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * The player that played last, which a screen releases when it goes and asks for its full
     * screen on back.
     */
    public static class Manager {
        /**
         * Created eagerly when the class loads, so getInstance never returns null.
         */
        private static final Manager instance = new Manager();
        private FbVideoPlayerView currentPlayer;

        public static Manager getInstance() {
            return instance;
        }

        public FbVideoPlayerView getCurrentPlayer() {
            return currentPlayer;
        }

        public void release() {
            // Releases the last player that called play and forgets it; with none recorded this
            // does nothing.
            if (currentPlayer != null) {
                currentPlayer.release();
                currentPlayer = null;
            }
        }
    }

    public void setMute(boolean mute) {
        videoView.setMute(mute);
    }

    Player getPlayer() {
        return videoView.getPlayer();
    }

    float getSpeed() {
        return PlaybackSpeeds.speeds[speedIndex];
    }

    /**
     * Steps through PlaybackSpeeds.speeds and wraps: with four entries, index 3 becomes 4, which
     * is out of range, so it resets to 0.
     */
    void nextSpeed() {
        speedIndex++;
        if (speedIndex >= PlaybackSpeeds.speeds.length) {
            speedIndex = 0;
        }
    }

    public void enterFullScreen() {
        fullScreen = true;
        // Must be set before removeView below, which detaches this view; otherwise
        // onDetachedFromWindow would release the player mid-switch.
        screenSwitching = true;
        backCallback.setEnabled(true);
        videoContainer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        // switch to full screen
        originalParent = (ViewGroup) this.getParent();
        originalLayoutParams = this.getLayoutParams();
        // The view is taken out first, then the placeholder fills its slot with the same params,
        // then the view joins the full-screen container at full size.
        originalParent.removeView(this);
        originalParent.addView(placeholderView, originalLayoutParams);
        fullScreenContainer.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        originalOrientation = activity.getRequestedOrientation();
        // Landscape is requested for wide or square sources and also for sources without a size,
        // since 0 >= 0; a 720 by 1280 source keeps the current orientation.
        if (video.width >= video.height) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN | 0,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        LandControlView controller = new LandControlView(getContext());
        controller.setPlayer(this);
        controller.setTitle(video.getTitle());
        controller.setBackListener(this::goBack);
        attachController(controller, controller);

        // While full screen, PlayerManager's current view is this one; exitFullScreen resets it to
        // null.
        PlayerManager.getInstance().setCurrent(this);
        screenSwitching = false;
    }

    private void goBack() {
        // Routes the landscape back button into the activity's own back handling, the same path as
        // the system back key.
        getActivity().onBackPressed();
    }

    public void exitFullScreen() {
        fullScreen = false;
        // Set before removeView, for the same reason as in enterFullScreen.
        screenSwitching = true;
        backCallback.setEnabled(false);
        // Height 0 lets the constraint layout size the video box from its ratio again.
        videoContainer.getLayoutParams().height = 0;
        // exit full screen
        fullScreenContainer.removeView(this);
        // Reverses the entry steps: the placeholder leaves and this view returns to the original
        // parent with its saved params.
        originalParent.removeView(placeholderView);
        originalParent.addView(this, originalLayoutParams);
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        activity.setRequestedOrientation(originalOrientation);

        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        PortControlView controller = new PortControlView(getContext());
        controller.setPlayer(this);
        attachController(controller, controller);

        PlayerManager.getInstance().setCurrent(null);
        screenSwitching = false;
    }

    /**
     * Unwraps ContextWrapper layers until an Activity appears; returns null when the chain ends
     * without one, for example with an application context.
     */
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void attachController(View controllerView, VideoControls controller) {
        // The container is emptied first so only the new controller is shown, then the view is
        // added at full size and handed to videoView as its controller.
        controllerContainer.removeAllViews();
        controllerContainer.addView(controllerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.setMediaController(controller);
    }

    /**
     * width and height stay 0 until setSize; position, in milliseconds as passed to seekTo,
     * defaults to 0.
     */
    public static class VideoSource {
        private final String title;
        private final String url;
        private int position;
        private int width;
        private int height;

        public VideoSource(String title, String url) {
            this.title = title;
            this.url = url;
        }

        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getPosition() {
            return position;
        }

        public String getTitle() {
            return title;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    public interface StartListener {
        default void onStart() {
        }
    }

    /**
     * 竖屏的视频控制器
     */
    static class PortControlView extends LinearLayout implements VideoControls {
        @BindView(R.id.video_port_play)
        ImageView videoPortPlay;
        @BindView(R.id.video_port_time_curr)
        TextView videoPortTimeCurr;
        @BindView(R.id.video_port_progress_bar)
        SeekBar videoPortProgressBar;
        @BindView(R.id.video_port_time_total)
        TextView videoPortTimeTotal;
        @BindView(R.id.video_full_screen)
        ImageView videoFullScreen;
        @BindView(R.id.video_port_speed)
        TextView speedView;

        /**
         * Must be set through setPlayer before any click, since the speed handler calls into it.
         */
        FbVideoPlayerView player;

        public PortControlView(Context context) {
            super(context);
            initViews(LayoutInflater.from(context));
        }

        private void initViews(LayoutInflater inflater) {
            inflater.inflate(R.layout.video_controller_port, this);
            ButterKnife.bind(this, this);

            speedView.setOnClickListener(this::onSpeedClick);
        }

        /**
         * Advances the shared speed index, applies it to the player and shows it with one decimal,
         * so 1.5 reads 1.5x; a controller created later reads the same index in setPlayer.
         */
        private void onSpeedClick(View v) {
            player.nextSpeed();
            float speed = player.getSpeed();
            player.getPlayer().setPlaybackParameters(new PlaybackParameters(speed));
            speedView.setText(String.format("%.1fx", speed));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        public void setPlayer(FbVideoPlayerView player) {
            this.player = player;
            speedView.setText(String.format("%.1fx", player.getSpeed()));
        }

        @Override
        public View getControlView() {
            return videoPortPlay;
        }

        @Override
        public View getCoverView2() {
            return videoFullScreen;
        }

        @Override
        public TextView getTitleView() {
            return videoPortTimeTotal;
        }

        @Override
        public TextView getTimeView() {
            return videoPortTimeCurr;
        }

        @Override
        public ProgressBar getProgressBar() {
            return videoPortProgressBar;
        }

        @Override
        public int getState() {
            return 0;
        }

        @Override
        public void setTitleVisible(boolean visible) {

        }

        @Override
        public void setControlVisible(boolean visible) {
            // true shows the pause icon, false the play icon.
            videoPortPlay.setImageResource(visible ? R.drawable.video_pause : R.drawable.video_play);
        }

        @Override
        public void setCoverVisible(boolean visible) {
            // The visible flag is ignored; every call toggles between full screen and the normal
            // layout.
            if (player.isFullScreen()) {
                player.exitFullScreen();
            } else {
                player.enterFullScreen();
            }
        }

        @Override
        public View getContainerView() {
            return this;
        }

        @Override
        public void setContainerVisible(boolean visible) {

        }
    }

    /**
     * 水平的视频控制器
     */
    static class LandControlView extends LinearLayout implements VideoControls {
        @BindView(R.id.video_land_bar_top_bg)
        ImageView videoLandBarTopBg;
        @BindView(R.id.video_land_bar_back)
        ImageView videoLandBarBack;
        @BindView(R.id.video_land_bar_title)
        TextView videoLandBarTitle;
        @BindView(R.id.video_land_bar_play)
        ImageView videoLandBarPlay;
        @BindView(R.id.video_land_bar_time_curr)
        TextView videoLandBarTimeCurr;
        @BindView(R.id.video_land_bar_progress)
        SeekBar videoLandBarProgress;
        @BindView(R.id.video_land_bar_time_total)
        TextView videoLandBarTimeTotal;
        @BindView(R.id.video_land_bar_dis_full_screen)
        ImageView videoLandBarDisFullScreen;
        @BindView(R.id.video_land_speed)
        TextView speedView;

        FbVideoPlayerView player;
        /**
         * May stay null; the back button then only records the click.
         */
        BackListener backListener;

        public LandControlView(Context context) {
            super(context);
            initViews(LayoutInflater.from(context));
        }

        public void setPlayer(FbVideoPlayerView player) {
            this.player = player;
            speedView.setText(String.format("%.1fx", player.getSpeed()));
        }

        public void setTitle(String videoTitle) {
            videoLandBarTitle.setText(videoTitle);
        }

        public void setBackListener(BackListener backListener) {
            this.backListener = backListener;
        }

        private void initViews(LayoutInflater inflater) {
            inflater.inflate(R.layout.video_controller_land, this);
            ButterKnife.bind(this, this);

            videoLandBarBack.setOnClickListener(this::onBackClick);
            speedView.setOnClickListener(this::onSpeedClick);
        }

        private void onBackClick(View v) {
            if (backListener != null) {
                backListener.onBackPressed();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Same speed step as the portrait controller: the index is shared through player, so both
         * controllers stay in agreement.
         */
        private void onSpeedClick(View v) {
            player.nextSpeed();
            float speed = player.getSpeed();
            player.getPlayer().setPlaybackParameters(new PlaybackParameters(speed));
            speedView.setText(String.format("%.1fx", speed));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public View getControlView() {
            return videoLandBarPlay;
        }

        @Override
        public View getCoverView2() {
            return videoLandBarDisFullScreen;
        }

        @Override
        public TextView getTitleView() {
            return videoLandBarTimeTotal;
        }

        @Override
        public TextView getTimeView() {
            return videoLandBarTimeCurr;
        }

        @Override
        public ProgressBar getProgressBar() {
            return videoLandBarProgress;
        }

        @Override
        public int getState() {
            return 0;
        }

        @Override
        public void setTitleVisible(boolean visible) {

        }

        @Override
        public void setControlVisible(boolean visible) {
            videoLandBarPlay.setImageResource(visible ? R.drawable.video_pause : R.drawable.video_play);
        }

        @Override
        public void setCoverVisible(boolean visible) {
            // As in the portrait controller, every call toggles full screen whatever the flag.
            if (player.isFullScreen()) {
                player.exitFullScreen();
            } else {
                player.enterFullScreen();
            }
        }

        @Override
        public View getContainerView() {
            return this;
        }

        @Override
        public void setContainerVisible(boolean visible) {

        }

        interface BackListener {
            void onBackPressed();
        }
    }

    public static class PlayerManager {

        /**
         * Created on first getInstance; it holds players keyed by VideoSource position and the
         * view now in full screen.
         */
        private static PlayerManager instance;

        FbVideoPlayerView current;
        Map<Integer, FbVideoPlayerView> players = new HashMap<>();

        private PlayerManager() {
        }

        public static PlayerManager getInstance() {
            if (instance == null) {
                synchronized (PlayerManager.class) {
                    if (instance == null) {
                        instance = new PlayerManager();
                    }
                }
            }
            return instance;
        }

        public void register(int position, FbVideoPlayerView player) {
            // put replaces any earlier player at the same position.
            players.put(position, player);
        }

        public void unregister(int position) {
            // Unknown positions are ignored.
            if (players.containsKey(position)) {
                players.remove(position);
            }
        }

        public FbVideoPlayerView getCurrent() {
            return current;
        }

        public void setCurrent(FbVideoPlayerView current) {
            this.current = current;
        }

        /**
         * Forgets every entry and the current view without releasing any player.
         */
        public void clear() {
            current = null;
            players.clear();
        }
    }

}
