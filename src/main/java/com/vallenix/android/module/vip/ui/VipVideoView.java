/*
 * Shows an episode's video inline, gates playback on membership and moves itself into full-screen
 * landscape on demand. bind registers the view with the shared VideoViewManager and runs
 * checkMembership, which either reveals the play button and loads the media URL or shows a trial
 * or purchase prompt routed to the callback. onPlayClick either opens a separate page or starts
 * playback under a new PortControlView. enterFullScreen and exitFullScreen move the view into the
 * activity's content frame and back, swapping in LandControlView. orientationChanging keeps detach
 * and visibility callbacks from releasing or pausing the player during each move.
 */
package com.vallenix.android.module.vip.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.ke.Api;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.business.vip.data.TrailMember;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.vip.R;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.videoplayer.FbDefaultVideoView;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.ContextUtils2;
import unnamed.EmptyPlaybackListener;
import unnamed.LocalBroadcast;
import unnamed.MediaCacheConfig;
import unnamed.MediaMetaPicker;
import unnamed.MemberRepository;
import unnamed.PlaybackSpeeds;
import unnamed.RemoteLogger;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.UiHelper;
import unnamed.VideoControls;
import unnamed.CollectionUtils2;

/**
 * VIP 视频展示逻辑
 */
@Deprecated
public class VipVideoView extends FbLinearLayout {

    /**
     * Passed as-is to MediaMetaPicker.pickByFormat in loadMedia to choose one MediaMeta from the
     * returned list; it is static, so every instance shares the list the static block fills once
     * at class load.
     */
    private static List<Integer> speedOptions = new ArrayList<>();

    static {
        speedOptions.add(3);
        speedOptions.add(0);
        speedOptions.add(2);
        speedOptions.add(1);
    }

    @BindView(R.id.essay_video_controller)
    RelativeLayout controllerContainer;
    @BindView(R.id.essay_video_cover)
    View coverView;

    /**
     * Saved by enterFullScreen just before the view leaves its portrait parent and reused by
     * exitFullScreen to put it back with the same layout params, so exitFullScreen depends on
     * enterFullScreen having run first.
     */
    private ViewGroup portParent;
    private ViewGroup.LayoutParams portLayoutParams;
    /**
     * The activity's android.R.id.content frame, looked up in bind; it hosts the view while full
     * screen, so bind must run before enterFullScreen.
     */
    private FrameLayout contentFrame;
    /**
     * Whichever bar was last passed to videoView.setMediaController is the active one; onPlayClick
     * and exitFullScreen build a new PortControlView, enterFullScreen builds a new
     * LandControlView, and each removes the bar it replaces first.
     */
    private PortControlView portControlView;
    private LandControlView landControlView;

    /**
     * Set true by the media listener on the first onStarted after bind, so the cover, prompt and
     * play button are hidden only once; bind resets it to false.
     */
    private boolean playEnded;
    /**
     * True from the start of enterFullScreen or exitFullScreen until the next
     * onConfigurationChanged. While it is true, onDetachedFromWindow and onVisibilityChanged skip
     * releasing and pausing, because reparenting detaches the view even though it stays in use.
     */
    private boolean orientationChanging;
    private boolean fullScreen;
    /**
     * Index into PlaybackSpeeds.speeds, starting at 0. Both control bars read it through getSpeed,
     * so a newly bound bar shows the speed already chosen.
     */
    private int speedIndex = 0;

    /**
     * Process-wide registry of VipVideoView instances keyed by VideoInfo.position, used so
     * starting one video pauses the rest. Its current slot holds the view while that view is full
     * screen.
     */
    public static class VideoViewManager {
        VipVideoView currentView;
        Map<Integer, VipVideoView> views = new HashMap<>();

        private static VideoViewManager instance;

        private VideoViewManager() {
        }

        /**
         * Created lazily on the first call; the second null check inside the synchronized block
         * stops two racing first callers from each creating a manager.
         */
        public static VideoViewManager getInstance() {
            if (instance == null) {
                synchronized (VideoViewManager.class) {
                    if (instance == null) {
                        instance = new VideoViewManager();
                    }
                }
            }
            return instance;
        }

        /**
         * Registering an id that is already present replaces the earlier view, so each position
         * maps to at most one view.
         */
        public void register(int id, VipVideoView view) {
            views.put(id, view);
        }

        /**
         * Removing an id that is not present does nothing.
         */
        public void unregister(int position) {
            if (views.containsKey(position)) {
                views.remove(position);
            }
        }

        public VipVideoView getView(int id) {
            if (views.containsKey(id)) {
                return views.get(id);
            } else {
                return null;
            }
        }

        public VipVideoView getCurrent() {
            return currentView;
        }

        public void setCurrent(VipVideoView videoView) {
            currentView = videoView;
        }

        /**
         * Drops every reference and the current slot only; no player is paused or released here.
         */
        public void clear() {
            currentView = null;
            views.clear();
        }

        /**
         * A view that was never bound passes NO_POSITION, so every view registered under any other
         * key gets paused.
         */
        void pauseOthers(VipVideoView videoView) {
            if (videoView == null) {
                return;
            }

            pauseAllExcept(videoView.videoInfo != null ? videoView.videoInfo.position : VipVideoView.VideoInfo.NO_POSITION);
        }

        /**
         * The Integer key is unboxed for the comparison, so keys compare by value. Example: with
         * views under 3 and 7, pauseAllExcept(3) pauses only the one under 7.
         */
        public void pauseAllExcept(int position) {
            Set<Map.Entry<Integer, VipVideoView>> entries = views.entrySet();
            for (Map.Entry<Integer, VipVideoView> entry : entries) {
                if (entry.getKey() != position) {
                    entry.getValue().pausePlayback();
                }
            }
        }

    }

    /**
     * Set by bind; onPlayClick, loadMedia and enterFullScreen read it without a null check, so
     * they need bind to have run.
     */
    private VideoInfo videoInfo;
    /**
     * Filled asynchronously by loadMedia. Until that response arrives, or if the request fails,
     * onPlayClick finds no URL and starts nothing.
     */
    private MediaMeta mediaMeta;
    /**
     * Used for the membership and trial lookups; it comes from bind's argument and may differ from
     * videoInfo.kePrefix, which the route and media request use.
     */
    private String kePrefix;
    private VipVideoViewCallback callback;

    /**
     * All three hooks default to no-ops, so a caller overrides only what it needs. onFreeClaim and
     * onBuyClick come from the prompt button, and onPlayStart fires after inline playback is
     * requested.
     */
    public interface VipVideoViewCallback {
        default void onFreeClaim() {
        }

        default void onBuyClick() {
        }

        default void onPlayStart() {
        }
    }

    @BindView(R.id.essay_video_loading)
    View loadingView;

    /**
     * Registered in init for the sync.member.status action and unregistered on a real detach. Each
     * broadcast reruns checkMembership for a bound view.
     */
    private BroadcastReceiver syncReceiver;
    private LocalBroadcast localBroadcastManager;

    @BindView(R.id.essay_video_vip_tip)
    ViewGroup vipViewGroup;
    @BindView(R.id.essay_video_play_big)
    View playBigView;
    @BindView(R.id.essay_video_play_container)
    View playContainer;
    @BindView(R.id.essay_video_vip_buy)
    TextView vipBuyView;
    @BindView(R.id.essay_video_vip_tip_text)
    TextView vipTipView;
    @BindView(R.id.essay_video_container)
    ViewGroup videoContainer;
    @BindView(R.id.essay_video_view)
    FbDefaultVideoView videoView;

    public VipVideoView(Context context) {
        super(context);
    }

    public VipVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The layout is inflated into this view and the annotated fields are bound before any listener
     * is set, since every field is null until ButterKnife.bind runs.
     */
    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(R.layout.vip_video_view, this);
        ButterKnife.bind(this);
        // 设置一个播放的大按钮
        playBigView.setOnClickListener(this::onPlayClick);

        localBroadcastManager = LocalBroadcast.getInstance(getContext());
        // Broadcasts before bind are ignored, because a membership pass for a member calls
        // loadMedia, which reads videoInfo.
        syncReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (videoInfo == null) {
                    return;
                }
                checkMembership();
            }
        };
        localBroadcastManager.registerReceiver(syncReceiver, new IntentFilter("sync.member.status"));

    }


    /**
     * Pauses every other registered view first, then branches on the episode's media type: 0 opens
     * the episode's video page through the router, 1 plays inline, and any other value only
     * records the click. Each branch records the click exactly once, including the early return
     * when there is no media.
     */
    private void onPlayClick(View v) {
        // 当要播放视频时，将其他播放视频停止
        VideoViewManager.getInstance().pauseOthers(this);

        // 媒体类型 0 跳转页面播放，1 在本视图内播放
        if (videoInfo.episode.getMediaType() == 0) {
            // Example: with prefix abc and episode id 42 the route is
            // /abc/lecture/0/episode/42/video, and downloading is disabled on that page.
            Router
                    .getInstance()
                    .open(getContext(), new RouteRequest
                            .Builder()
                            .setUrl(String.format("/%s/lecture/%s/episode/%s/video", videoInfo.kePrefix, 0, videoInfo.episode.getId()))
                            .putParam("downloadEnable", false)
                            .build());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else if (1 == videoInfo.episode.getMediaType()) {
            // 开始播放视频
            if (mediaMeta == null || CollectionUtils2.isEmpty(mediaMeta.getUrl())) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Reached only once loadMedia has supplied a URL; a tap before that just returns.
            // Starting playback does not hide the cover itself, because the media listener set in
            // checkMembership does that on the first onStarted.
            videoView.setVideoPath(mediaMeta.getUrl(), new MediaCacheConfig.Builder(getContext()).build());
            videoView.start();
            // 隐藏播放按钮
            playContainer.setVisibility(GONE);

            // 控制器
            if (portControlView != null) {
                // Drops the bar from an earlier play, so repeated taps do not stack controllers in
                // controllerContainer.
                controllerContainer.removeView(portControlView);
            }
            // The new bar is bound before it is attached, so its speed label starts from the
            // shared speedIndex.
            portControlView = new VipVideoView.PortControlView(getContext());
            portControlView.bindVideoView(this);
            controllerContainer.addView(portControlView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            videoView.setMediaController(portControlView);

            // callback is optional; onPlayStart fires right after start is requested, without
            // waiting for the player's own started event.
            if (callback != null) {
                callback.onPlayStart();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Must run before any play, full-screen or media call. An unset position is replaced by this
     * view's hashCode so the view still gets a registry key, and this changes the caller's
     * VideoInfo object in place. Each call resets playEnded, reruns checkMembership and
     * re-registers, replacing any view already stored under that position.
     */
    public void bind(VideoInfo videoInfo, String kePrefix, VipVideoViewCallback callback) {
        if (videoInfo.position == VideoInfo.NO_POSITION) {
            videoInfo.position = hashCode();
        }
        this.videoInfo = videoInfo;
        this.kePrefix = kePrefix;
        this.callback = callback;
        // Fetched now so that enterFullScreen can later reparent this view into the activity's
        // content frame.
        contentFrame = (FrameLayout) getActivity().findViewById(android.R.id.content);
        // 清除播放状态
        playEnded = false;
        // 权限校验
        checkMembership();
        //缓存起来
        VideoViewManager.getInstance().register(videoInfo.position, VipVideoView.this);
    }

    /**
     * Resets to a neutral state, with the prompt and play button hidden and the cover shown, then
     * asks MemberRepository for the member state under kePrefix. A member gets the play button, a
     * media fetch and a media listener. A non-member triggers a second request for a trial offer,
     * which decides the prompt. Both answers arrive asynchronously, so only the cover shows until
     * they do.
     */
    private void checkMembership() {

        vipViewGroup.setVisibility(GONE);
        playContainer.setVisibility(GONE);
        coverView.setVisibility(VISIBLE);
        Activity activity = getActivity();
        // The observers receive the activity only when it is an FbActivity, and null otherwise.
        final FbActivity memberActivity = activity instanceof FbActivity ? (FbActivity) activity : null;
        MemberRepository.getInstance().getMemberState(kePrefix)
                .subscribe(new ApiObserverNew<UserMemberState>(memberActivity) {
                    @Override
                    public void onData(UserMemberState memberState) {
                        // The play button appears at once, but mediaMeta comes later from
                        // loadMedia, so an early tap does nothing.
                        if (MemberRepository.getInstance().isMemberState(memberState)) {
                            playContainer.setVisibility(VISIBLE);
                            // 获取实际media
                            loadMedia();
                            videoView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                            videoView.setMediaListener(new EmptyPlaybackListener() {
                                @Override
                                public void onStarted() {
                                    super.onStarted();
                                    // Hides the overlays only on the first start since bind; later
                                    // starts, such as a resume after pause, leave the views alone.
                                    if (!playEnded) {
                                        vipViewGroup.setVisibility(GONE);
                                        coverView.setVisibility(View.GONE);
                                        playContainer.setVisibility(View.GONE);
                                        playEnded = true;
                                    }
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    // Reports the failure with the URL (empty when mediaMeta is
                                    // unset), the current speed and the cause, then shows the
                                    // error text in a toast.
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("videoUrl", mediaMeta == null || CollectionUtils2.isEmpty(mediaMeta) ? "" : mediaMeta.getUrl());
                                    params.put("speed", "" + getSpeed());
                                    if (throwable != null) {
                                        params.put("cause", "" + throwable.getCause());
                                    }
                                    // 尝试上报
                                    RemoteLogger.getInstance().log("videoError", params, throwable == null ? "" : throwable.toString());
                                    UiHelper.showToast("videoError:" + throwable);
                                }
                            });

                        } else {
                            MemberRepository.getInstance().getTrialMemberByPrefix(kePrefix)
                                    .subscribe(new ApiObserverNew<TrailMember>(memberActivity) {
                                        @Override
                                        public void onData(TrailMember trailMember) {
                                            // The trial offer applies only when a record exists
                                            // with a positive period and canDraw is true; anything
                                            // else, including a null record, falls back to the
                                            // purchase prompt. Example: period 7 with canDraw true
                                            // puts 7 days into the trial text.
                                            boolean isTrial = trailMember != null && trailMember.getPeriod() > 0 && trailMember.canDraw();
                                            if (isTrial) {
                                                vipTipView.setText(trailMember != null ? String.format("会员专享，免费赠送你%s天会员体验", trailMember.getPeriod()) : "会员专享，免费体验");
                                                vipBuyView.setText("免费领取");
                                                // These method references bind to this anonymous
                                                // observer, whose helpers forward to the outer
                                                // callback and then record the click.
                                                vipBuyView.setOnClickListener(this::onFreeClaimClick);
                                                vipViewGroup.setVisibility(VISIBLE);
                                            } else {
                                                vipTipView.setText("会员专享，观看解析视频请开通会员");
                                                vipBuyView.setText("开通会员");
                                                vipBuyView.setOnClickListener(this::onBuyButtonClick);
                                                vipViewGroup.setVisibility(VISIBLE);
                                            }
                                        }


                                        private void onFreeClaimClick(View v) {
                                            if (callback != null) {
                                                callback.onFreeClaim();
                                            }
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        }

                                        private void onBuyButtonClick(View v) {

                                            if (callback != null) {
                                                callback.onBuyClick();
                                            }
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        }
                                    });
                        }
                    }
                });

    }


    /**
     * Only episodes of media type 1 have media to fetch here. On success the returned list is
     * narrowed to one entry by pickByFormat using speedOptions. On an API error a toast asks the
     * user to check the network, and mediaMeta keeps whatever value it had.
     */
    private void loadMedia() {
        if (videoInfo.episode.getMediaType() != 1) {
            return;
        }
        Api.createApi(videoInfo.kePrefix).episodeMedia(videoInfo.episode.getId(), 0L, videoInfo.episode.getBizType(), videoInfo.episode.getBizType())
                .subscribe(new ApiObserver<BaseRsp<List<MediaMeta>>>() {
                    @Override
                    public void onData(BaseRsp<List<MediaMeta>> data) {
                        List<MediaMeta> mediaMetas = data.getData();
                        mediaMeta = MediaMetaPicker.pickByFormat(mediaMetas, speedOptions);
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        super.onApiException(e);
                        ToastUtils.showShort("视频信息加载失败，请检查网络");
                    }
                });
    }


    /**
     * Outside an orientation change a detach means the view is going away, so the player is
     * released, the registry entry removed and the receiver unregistered. The removeView inside
     * enterFullScreen and exitFullScreen also detaches the view, and the flag keeps the player
     * alive across that move.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!orientationChanging) {
            videoView.release();
            if (videoInfo != null) {
                VideoViewManager.getInstance().unregister(videoInfo.position);
            }
            localBroadcastManager.unregisterReceiver(syncReceiver);
        }
    }

    /**
     * Pauses on any visibility change of this view or an ancestor, whether shown or hidden, except
     * while reparenting for full screen.
     */
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (!orientationChanging) {
            videoView.pause();
        }
    }

    /**
     * Ends the suppression that enterFullScreen or exitFullScreen started, once the requested
     * configuration change arrives.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 竖屏横屏切换结束
        orientationChanging = false;
    }

    /**
     * Called by VideoViewManager.pauseAllExcept for each other registered view.
     */
    public void pausePlayback() {
        videoView.pause();
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    Player getPlayer() {
        return videoView.getPlayer();
    }

    /**
     * Reads the shared speedIndex, so both bars and the error report see the same speed.
     */
    float getSpeed() {
        return PlaybackSpeeds.speeds[speedIndex];
    }

    /**
     * Example: if speeds has 4 entries and speedIndex is 3, the increment gives 4, which is not
     * below 4, so the index resets to 0.
     */
    void cycleSpeed() {
        speedIndex++;
        if (speedIndex >= PlaybackSpeeds.speeds.length) {
            speedIndex = 0;
        }
    }

    /**
     * Carries what bind needs: a registry key, the prefix for the route and media request, and the
     * episode to play.
     */
    public static class VideoInfo extends BaseData {
        /**
         * Integer.MIN_VALUE marks a position the caller never set; bind replaces it with hashCode
         * before registering.
         */
        static final int NO_POSITION = Integer.MIN_VALUE;
        public int position = NO_POSITION;
        public String kePrefix;
        public Episode episode;// 当前episode
        public Map<Integer, Episode> episodeMap;
        public Object extraData;// 业务类附带参数

        public VideoInfo() {
        }

        public VideoInfo(String kePrefix, Episode episode) {
            this.kePrefix = kePrefix;
            this.episode = episode;
        }
    }

    /**
     * Order matters: both flags are set before removeView, because that removal fires
     * onDetachedFromWindow, which must see orientationChanging to skip releasing the player. The
     * parent and params are saved for exitFullScreen, and the view is added full size to the
     * content frame. The activity is then locked to landscape with the fullscreen window flag, and
     * a new LandControlView is bound with the episode title and a back action. Last, the manager's
     * current slot takes this view.
     */
    public void enterFullScreen() {
        fullScreen = true;
        // 正在变化竖屏到横屏
        orientationChanging = true;
        // exitFullScreen sets this height back to 0.
        videoContainer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        portParent = (ViewGroup) getParent();
        portLayoutParams = getLayoutParams();
        // 去除竖屏的父视图
        portParent.removeView(this);
        // 添加入横屏的父视图
        contentFrame.addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        // 横屏 - 屏幕方向
        Activity activity = getActivity();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // 全屏
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (portControlView != null) {
            controllerContainer.removeView(portControlView);
        }
        landControlView = new VipVideoView.LandControlView(getContext());
        landControlView.bindVideoView(this);
        landControlView.setTitle(videoInfo.episode.getTitle());
        // The landscape back button calls the activity's onBackPressed rather than exitFullScreen
        // directly.
        landControlView.setBackListener(this::goBack);
        controllerContainer.addView(landControlView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.setMediaController(landControlView);
        // 缓存当前 view 作为current
        VideoViewManager.getInstance().setCurrent(this);
    }

    private void goBack() {
        getActivity().onBackPressed();
    }

    /**
     * Mirror of enterFullScreen and valid only after it, since portParent and portLayoutParams
     * come from that call. The flag is again raised before removeView, and the view goes back into
     * its saved parent with its saved params. The activity then returns to portrait without the
     * fullscreen flag, a new PortControlView replaces the landscape bar, and the current slot is
     * cleared.
     */
    public void exitFullScreen() {
        fullScreen = false;
        // 正在变化横屏到竖屏
        orientationChanging = true;
        videoContainer.getLayoutParams().height = 0;
        // 移除横屏的父视图
        contentFrame.removeView(this);
        // 添加回竖屏的父视图
        portParent.addView(this, portLayoutParams);
        // 竖屏
        Activity activity = getActivity();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (landControlView != null) {
            controllerContainer.removeView(landControlView);
        }
        portControlView = new VipVideoView.PortControlView(getContext());
        portControlView.bindVideoView(this);
        controllerContainer.addView(portControlView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.setMediaController(portControlView);
        // 清除 current
        VideoViewManager.getInstance().setCurrent(null);
    }

    /**
     * Resolves the hosting activity through ContextUtils2; bind, checkMembership, goBack and both
     * full-screen methods depend on it.
     */
    private Activity getActivity() {
        return ContextUtils2.getActivity(this);
    }

    /**
     * Portrait control bar that forwards speed taps and the full-screen button to its
     * VipVideoView; bindVideoView must set that view before any tap.
     */
    static class PortControlView extends FbLinearLayout implements VideoControls {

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

        VipVideoView vipVideoView;

        public PortControlView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public PortControlView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public PortControlView(Context context) {
            super(context);
        }

        /**
         * The speed listener is attached only after ButterKnife.bind, since speedView is null
         * before it.
         */
        @Override
        public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
            super.init(context, inflater, attrs);
            inflater.inflate(R.layout.vip_video_controller_port, this);
            ButterKnife.bind(this);

            // 倍速
            speedView.setOnClickListener(this::onSpeedClick);
        }

        /**
         * Advances the shared index, applies that speed to the player, then shows it with one
         * decimal. Example: a speed of 2 shows as 2.0x.
         */
        private void onSpeedClick(View v) {
            vipVideoView.cycleSpeed();
            float speed = vipVideoView.getSpeed();
            vipVideoView.getPlayer().setPlaybackParameters(new PlaybackParameters(speed));

            speedView.setText(String.format("%.1fx", speed));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Shows the current speed at once, so a bar built mid-playback matches the speed already
         * chosen.
         */
        public void bindVideoView(VipVideoView vipVideoView) {
            this.vipVideoView = vipVideoView;
            speedView.setText(String.format("%.1fx", vipVideoView.getSpeed()));
        }

        /**
         * The getters map this bar's widgets onto the VideoControls roles: play icon as control
         * view, full-screen button as second cover view, total-time label as title view,
         * current-time label as time view and seek bar as progress bar.
         */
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
        public View getContainerView() {
            return this;
        }

        /**
         * Called with true, this pauses the other registered views and shows the pause image;
         * false shows the play image.
         */
        @Override
        public void setControlVisible(boolean visible) {
            if (visible) {
                VideoViewManager.getInstance().pauseOthers(vipVideoView);
            }
            videoPortPlay.setImageResource(visible ? R.drawable.vip_video_pause : R.drawable.vip_video_play);
        }

        /**
         * Ignores the argument and toggles full screen on each call, leaving it when already full
         * screen and entering it otherwise.
         */
        @Override
        public void setCoverVisible(boolean visible) {
            if (vipVideoView.isFullScreen()) {
                vipVideoView.exitFullScreen();
            } else {
                vipVideoView.enterFullScreen();
            }
        }

        @Override
        public void setContainerVisible(boolean visible) {

        }

        @Override
        public void setTitleVisible(boolean visible) {

        }

        @Override
        public int getState() {
            return 0;
        }

    }

    /**
     * Landscape bar with a top strip holding the title and back button. It shares the portrait
     * bar's logic for speed, pausing the others and toggling full screen, and it reads the same
     * speedIndex through its VipVideoView.
     */
    static class LandControlView extends FbLinearLayout implements VideoControls {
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
        VipVideoView vipVideoView;
        BackPressListener backListener;

        public LandControlView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public LandControlView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LandControlView(Context context) {
            super(context);
        }

        /**
         * enterFullScreen calls this before setTitle and setBackListener, so the speed label is
         * right as soon as the bar is attached.
         */
        public void bindVideoView(VipVideoView vipVideoView) {
            this.vipVideoView = vipVideoView;
            speedView.setText(String.format("%.1fx", vipVideoView.getSpeed()));
        }

        public void setTitle(String title) {
            videoLandBarTitle.setText(title);
        }

        interface BackPressListener {
            void onBackPressed();
        }

        /**
         * With no listener set, the back button only records the click.
         */
        public void setBackListener(BackPressListener backListener) {
            this.backListener = backListener;
        }

        /**
         * The back and speed listeners are attached only after ButterKnife.bind has filled the
         * fields.
         */
        @Override
        public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
            super.init(context, inflater, attrs);
            super.init(context, inflater, attrs);
            inflater.inflate(R.layout.vip_video_controller_land, this);
            ButterKnife.bind(this);
            videoLandBarBack.setOnClickListener(this::onBackClick);
            // 倍速
            speedView.setOnClickListener(this::onSpeedClick);
        }

        private void onBackClick(View v) {
            if (backListener != null) {
                backListener.onBackPressed();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Because speedIndex lives on VipVideoView, a speed chosen here is shown by the portrait
         * bar that exitFullScreen builds afterwards.
         */
        private void onSpeedClick(View v) {
            vipVideoView.cycleSpeed();
            float speed = vipVideoView.getSpeed();
            vipVideoView.getPlayer().setPlaybackParameters(new PlaybackParameters(speed));

            speedView.setText(String.format("%.1fx", speed));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * These getters map the landscape widgets onto the same roles as the portrait bar, with
         * the exit-full-screen button as the second cover view.
         */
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
        public View getContainerView() {
            return this;
        }

        @Override
        public void setControlVisible(boolean visible) {
            if (visible) {
                VideoViewManager.getInstance().pauseOthers(vipVideoView);
            }
            videoLandBarPlay.setImageResource(visible ? R.drawable.vip_video_pause : R.drawable.vip_video_play);
        }

        /**
         * Here the second cover view is the exit-full-screen button, so a call while full screen
         * runs exitFullScreen; as in the portrait bar, the argument is ignored.
         */
        @Override
        public void setCoverVisible(boolean visible) {
            if (vipVideoView.isFullScreen()) {
                vipVideoView.exitFullScreen();
            } else {
                vipVideoView.enterFullScreen();
            }
        }

        @Override
        public void setContainerVisible(boolean visible) {
        }

        @Override
        public void setTitleVisible(boolean visible) {
        }

        @Override
        public int getState() {
            return 0;
        }

    }

}
