/*
 * Live-class screen. It requires a nickname, loads the episode and ticket off the main thread,
 * builds the Live engine, wires the controllers and views into the room, and enters it through the
 * player presenter. The flow runs setupEngine, then onRoomLoaded, initLive and setupRoom;
 * setupRoom calls initControllers before enterRoom because the player presenter is created there.
 * Engine callbacks such as onFinish, onLoading, onRetry and onLoaded drive the loading state, the
 * bar refresh and the end-of-class dialog. onActivityResult resumes loading after the nickname
 * screen returns.
 */
package com.vallenix.android.module.video.refact.webrtc.live;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.api.VideoStatisticsApi;
import com.vallenix.android.module.video.components.InputComponent;
import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.data.Speaker;
import com.vallenix.android.module.video.data.Ticket;
import com.vallenix.android.module.video.engine.BaseEngine;
import com.vallenix.android.module.video.engine.Callback;
import com.vallenix.android.module.video.engine.CoreDispatcher;
import com.vallenix.android.module.video.engine.Live;
import com.vallenix.android.module.video.mark.CenterBar;
import com.vallenix.android.module.video.mark.list.MarkListView;
import com.vallenix.android.module.video.refact.common.TopBarMoreMenuView;
import com.vallenix.android.module.video.refact.webrtc.common.BaseWebRTCActivity;
import com.vallenix.android.module.video.refact.webrtc.common.PlayerPresenter;
import com.vallenix.android.module.video.refact.webrtc.common.QuestionView;
import com.vallenix.android.module.video.refact.webrtc.scramblemic.ScrambleMicHelper;
import com.vallenix.android.retrofit.exception.ApiRspContentException;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.Map;

import unnamed.BottomBarGuide;
import unnamed.CollectionUtils2;
import unnamed.EnterLessonTracker;
import unnamed.EpisodeFavoriteViewModel;
import unnamed.EpisodeLiveChecks;
import unnamed.EpisodeLoader;
import unnamed.EventTracker;
import unnamed.EpisodeTopBarHelper;
import unnamed.IoScheduler;
import unnamed.LiveRoomMonitor;
import unnamed.LotteryEntryController;
import unnamed.LotteryController;
import unnamed.LotteryLittlePresenter;
import unnamed.MainScheduler;
import unnamed.MarkViewModel;
import unnamed.MessageViewFactory;
import unnamed.NoteViewController;
import unnamed.PageTracker;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ScreenshotUtils;
import unnamed.SmartpenController;
import unnamed.StringUtils2;
import unnamed.UiHelper;
import unnamed.UserSession;
import unnamed.ValueConsumer;
import unnamed.VideoChatPanel;
import unnamed.VideoGestureDetector;
import unnamed.VideoStatisticsLogger;
import androidx.lifecycle.ViewModelProviders;
import unnamed.ViewUtils;

public class LiveActivity extends BaseWebRTCActivity {

    /**
     * These are router-filled path and query values. kePrefix, episodeId, bizId and bizType are
     * passed on to the loader, view models, controllers and trackers below.
     */
    @PathVariable
    String kePrefix;
    @PathVariable
    long episodeId;
    @RequestParam
    long bizId;
    @RequestParam
    protected int bizType;

    @RequestParam
    boolean favoriteEnable = true;
    @RequestParam
    String endClassRedirectUrl;

    protected LiveTopBar topBar;
    protected NoteViewController noteController;

    /**
     * Assigned in initLive and returned by createEngine, so createEngine yields null until a room
     * has loaded.
     */
    private Live live;
    private LivePlayerPresenter playerPresenter;
    private LivePlayerView playerView;
    private VideoChatPanel chatPanel;
    private LiveBottomBar bottomBar;
    private LiveBarPresenter barPresenter;
    private EpisodeTopBarHelper favoriteHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.logEvent(40011712L, "page", getPageId());
        PageTracker.addCurrentPageExtra("course", kePrefix);
        PageTracker.addCurrentPageExtra("episode_id", episodeId);
    }

    @Override
    public boolean checkStorageReady() {

        // Nothing loads without a nickname. With none set, the nickname editor opens under request
        // code 201 and false stops the readiness check; onActivityResult handles 201 and calls
        // setupEngine itself.
        if (StringUtils2.isEmpty(UserSession.getInstance().getNickname())) {
            Router.getInstance().open(getSelf(), "/account/nick/edit?title=设置昵称", 201);
            return false;
        }

        return super.checkStorageReady();
    }

    @Override
    public void setupEngine() {
        showLoading();
        // The episode and ticket are fetched on the IO scheduler and delivered on the main thread,
        // because onData and handleError touch views.
        EpisodeLoader
                .loadEpisodeAndTicket(kePrefix, episodeId, bizId, bizType)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.main())
                .subscribe(new ApiObserverNew<Map<String, Object>>() {
                    @Override
                    public void onData(Map<String, Object> data) {
                        hideLoading();
                        // The result map is keyed by simple class names, so the keys are "Episode"
                        // and "Ticket". A missing key yields null, which is passed on to
                        // onRoomLoaded.
                        Episode episode = (Episode) data.get(Episode.class.getSimpleName());
                        Ticket ticket = (Ticket) data.get(Ticket.class.getSimpleName());
                        onRoomLoaded(episode, ticket);
                        VideoStatisticsLogger.logVideoLoadSuccess(true, episodeId);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        hideLoading();
                        // Only ApiRspContentException supplies a server message. Any other error
                        // shows the dialog and logs the failure with an empty message.
                        String msg = "";
                        if (e instanceof ApiRspContentException) {
                            msg = ((ApiRspContentException) e).message;
                        }
                        showErrorDialog("数据加载失败", msg);
                        VideoStatisticsLogger.logVideoLoadFailure(true, episodeId, msg);
                    }
                });
    }

    /**
     * The fields are stored before initLive because its Callback is built from episode. If engine
     * init fails, no controllers are created and the room is never entered.
     */
    protected void onRoomLoaded(Episode episode, Ticket ticket) {
        this.episode = episode;
        this.ticket = ticket;
        if (initLive()) {
            setupRoom();
        } else {
            showErrorDialog("直播引擎初始化失败", null);
        }
    }

    protected boolean initLive() {
        try {
            live = new Live(this);
            // One Callback, posting through a Handler on the calling thread's looper, serves as
            // the dispatcher's callback, the engine's callback, and a registered callback with 0
            // as the second argument.
            Callback callback = new Callback(new Handler(), "live", episode);
            live.init(new CoreDispatcher(callback));
            live.setCallback(callback);
            live.registerCallback(callback, 0);
            live.setClientInfo(VideoStatisticsApi.getNetworkType(), 2, FbAppConfig.getInstance().getVersionName());
            // Two media profiles, keyed "0" and "1": 320x240 at 100000 bps and 640x480 at 200000
            // bps, both at 10 frames per second with a 640x480 preview.
            live.setMediaConfig("{\"0\":{\"width\":320,\"height\":240,\"previewWidth\":640,\"previewHeight\":480,\"maxQp\":0,\"frameRate\":10,\"bitrateBps\":100000,\"resizeMode\":0},\"1\":{\"width\":640,\"height\":480,\"previewWidth\":640,\"previewHeight\":480,\"maxQp\":0,\"frameRate\":10,\"bitrateBps\":200000,\"resizeMode\":0}}");
            return true;
        } catch (Exception e) {
            VideoStatisticsLogger.logInitEngineFailure(true, episodeId, e.getMessage());
            return false;
        }
    }

    @Override
    public BaseEngine createEngine() {
        return live;
    }

    /**
     * initControllers must run first, because enterRoom goes through playerPresenter, which is
     * only assigned inside initControllers.
     */
    protected void setupRoom() {
        initControllers();
        enterRoom();
    }

    @Override
    public void initControllers() {
        super.initControllers();

        // Activity-scoped view model. ViewModelProviders hands back the existing instance for this
        // activity if one exists, so the Factory arguments apply only when it is first created.
        EpisodeFavoriteViewModel episodeFavoriteViewModel = ViewModelProviders
                .of(this, new EpisodeFavoriteViewModel.Factory(kePrefix, bizId, bizType, episode))
                .get(EpisodeFavoriteViewModel.class);

        InputComponent inputComponent = new InputComponent(this, getWindow(),
                (ViewGroup) findViewById(R.id.video_input_container));
        observers.add(inputComponent);

        topBar = new LiveTopBar(this);
        // favoriteEnable starts true, so it ends false only when the request set it false and
        // bizType is not 0. Example: false with bizType 2 stays false and only logs the
        // prohibition, while false with bizType 0 becomes true and starts observing favorite
        // state.
        favoriteEnable |= bizType == 0;
        topBar.setFavoriteVisible(favoriteEnable);
        if (favoriteEnable) {
            episodeFavoriteViewModel.favoriteState.observe(this, topBar::setFavoriteState);
            episodeFavoriteViewModel.refreshFavorite();
        } else {
            VideoStatisticsLogger.logProhibitFavorite(episodeId, bizId, bizType);
        }
        ViewUtils.addViewMatchWidth((ViewGroup) findViewById(R.id.video_top_bar_container), topBar);
        observers.add(topBar);

        // The right-area selection callback feeds updateRightArea, which relayouts the screen and
        // switches the player's landscape state.
        bottomBar = new LiveBottomBar(
                (ViewGroup) findViewById(R.id.video_land_bottom_bar_container),
                landRightArea,
                this::updateRightArea);
        // Only lives with video get a working switch, which starts on when the current orientation
        // is landscape. Otherwise the switch starts off and has no consumer.
        if (EpisodeLiveChecks.isLiveWithVideo(episode)) {
            bottomBar.bindVideoSwitch(ViewUtils.isLandscapeOrientation(orientation), this::updateVideoDisplay);
        } else {
            bottomBar.bindVideoSwitch(false, null);
        }
        observers.add(bottomBar);

        playerView = new LivePlayerView(getSelf(), videoArea, findViewById(R.id.network_weak_tip));
        overlayView = playerView.getKeynoteImageView();
        playerPresenter = createPlayerPresenter(this, live, episodeFavoriteViewModel, this,
                playerView, kePrefix, bizId, bizType, episode);
        playerView.setKeynoteTouchConsumer(this::updateTouchPoint);
        MicPresenter micPresenter = new MicPresenter(this, live, this, playerView, episode);
        // Scramble-mic support is attached only under the same live-with-video condition as the
        // video switch.
        if (EpisodeLiveChecks.isLiveWithVideo(episode)) {
            micPresenter.setScrambleHelper(new ScrambleMicHelper(this, live, micPresenter));
        }
        playerView.setMicPresenter(micPresenter);
        observers.add(playerView);

        LiveMessagePresenter messagePresenter = new LiveMessagePresenter(this, live);
        chatPanel = new VideoChatPanel(
                messagePresenter,
                micPresenter,
                portBottomArea,
                landChatArea,
                new MessageViewFactory.MessageViewCreator(this, messagePresenter, episodeFavoriteViewModel.getEpisodeId(), inputComponent),
                new MicView.MicViewFactory(this));
        observers.add(chatPanel);

        QuestionView questionView = new QuestionView(this, questionContainer);
        questionView.setPresenter(new QuestionPresenter(this, live, questionView));
        observers.add(questionView);

        MarkViewModel markViewModel = ViewModelProviders
                .of(getSelf(), new MarkViewModel.Factory(kePrefix, episodeId, bizId, bizType))
                .get(MarkViewModel.class);
        // The handlers read playerView, playerPresenter and barPresenter at tap time. barPresenter
        // is assigned further down and is only dereferenced when onClose runs.
        CenterBar.MarkActionListener markActionListener = new CenterBar.MarkActionListener() {
            @Override
            public void onClose() {
                barPresenter.hidePanel();
            }

            @Override
            public void onScreenshot() {
                ScreenshotUtils.saveScreenshot(getSelf());
            }

            @Override
            public void onQuestionMark() {
                // Each mark records the current keynote page and elapsed time. The type code is 2
                // here, 1 for key marks, and 3 for custom marks, which also carry text.
                int page = playerView.getKeynotePage();
                long elapsedTime = playerPresenter.getElapsedTime();
                markViewModel.addMark(2, page, elapsedTime);
            }

            @Override
            public void onKeyMark() {
                int page = playerView.getKeynotePage();
                long elapsedTime = playerPresenter.getElapsedTime();
                markViewModel.addMark(1, page, elapsedTime);
            }

            @Override
            public void onCustomMark() {
                int page = playerView.getKeynotePage();
                long elapsedTime = playerPresenter.getElapsedTime();
                // canMark throttles custom marks by elapsed time. Too-frequent taps get a toast
                // instead of the input box.
                if (markViewModel.canMark(elapsedTime)) {
                    // page and elapsedTime are captured at tap time, so the custom mark keeps that
                    // position however long the user spends typing. The input is shown with a
                    // limit of 250.
                    inputComponent.showWithLimit(250, text ->
                            markViewModel.addMark(3, page, elapsedTime, text));
                } else {
                    UiHelper.showToast("不要频繁标记");
                }
            }
        };

        CenterBar centerBar = new CenterBar(true, findViewById(R.id.video_land_center_bar_container), markActionListener);
        observers.add(centerBar);

        TopBarMoreMenuView moreMenuView = new TopBarMoreMenuView(findViewById(R.id.video_more_menu_container));
        moreMenuView.hideMenu();
        observers.add(moreMenuView);

        noteController = new NoteViewController(getSelf(), keTangNoteView);
        observers.add(noteController);

        MarkListView markListView = new MarkListView(findViewById(R.id.video_mark_list_container), true, kePrefix, episode, playerView, inputComponent, null,
                new ValueConsumer<String>() {
                    @Override
                    public void accept(String value) {
                        onTextSubmitted(value);
                    }

                    public void onTextSubmitted(String title) {
                        noteController.showNote(kePrefix, episode, title);
                    }
                });
        markListView.hide();
        observers.add(markListView);

        // barPresenter ties together the bars, menu and mark list built above, so it must be
        // created after them. Calling start and then hidePanel leaves the bar panel hidden when
        // the room opens.
        barPresenter = new LiveBarPresenter(this, episodeFavoriteViewModel,
                live, this, topBar, bottomBar, centerBar, moreMenuView, markListView);
        topBar.setPresenter(barPresenter).bindListeners();
        bottomBar.setPresenter(barPresenter);
        moreMenuView.bindPresenters(barPresenter, brightnessPresenter, volumePresenter);
        barPresenter.start();
        barPresenter.hidePanel();

        initLiveHelper(episode);

        LotteryLittlePresenter lotLevelPresenter = new LotteryLittlePresenter(rootContainer);
        LotteryController lotController = new LotteryController(live, lotLevelPresenter, episodeId, bizId, bizType);
        LotteryEntryController entryController = new LotteryEntryController(live, rootContainer, episodeId, bizId, bizType);
        lotLevelPresenter.bind(lotController, episode);
        observers.add(lotLevelPresenter);
        observers.add(entryController);

        // refreshBarsOnReturn is passed in as a callback; it refreshes the bars and always returns
        // true.
        SmartpenController smartpenController = new SmartpenController(this, episode,
                topBar.externalFuncContainer, rootContainer, this::refreshBarsOnReturn);
        observers.add(smartpenController);

        applyOrientation(orientation);

        // A single tap on the video area toggles the bar panel and logs an event only when the
        // toggle leaves the panel visible. Double taps return false, reporting them as unhandled.
        new VideoGestureDetector(videoArea, new VideoGestureDetector.GestureListener() {
            @Override
            public boolean onSingleTap() {
                barPresenter.togglePanel();
                if (barPresenter.isPanelVisible()) {
                    EventTracker.logEvent(40011710L, "page", getPageId());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap2() {
                return false;
            }

            @Override
            public void onVolumeChange(float volume) {
                brightnessController.adjustBrightness(volume);
            }

            @Override
            public void onBrightnessChange(float brightness) {
            }

            @Override
            public void onProgressChange(float progress) {
                volumeController.adjustVolume(progress);
            }

            @Override
            public void onUpEvent() {
                brightnessController.hide();
                volumeController.reset();
            }
        }).attach();

        EnterLessonTracker.trackEnterLesson(episode, kePrefix, bizType, bizId, true, getIntent());

        new LiveRoomMonitor(this, getDialogManager(), live, bottomBar);
    }

    /**
     * hasSelected is unboxed, so a null value throws. When nothing is selected, the right area is
     * hidden and the player switches to landscape; relayout applies the new hideRightArea to the
     * current orientation.
     */
    private void updateRightArea(Boolean hasSelected) {
        hideRightArea = !hasSelected;

        relayout(orientation);

        playerView.setLandscape(!hasSelected);
    }

    private Boolean refreshBarsOnReturn() {
        barPresenter.refresh();
        return true;
    }

    private void enterRoom() {
        playerPresenter.enterRoom(ticket);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The note controller sees each touch first; when it consumes the event, super is skipped
        // and no view receives it. Before initControllers, noteController is null and every event
        // goes straight to super.
        return (noteController != null && noteController.handleTouch(event)) ||
                super.dispatchTouchEvent(event);
    }

    /**
     * favoriteHelper stays null for episodes that are not practice lives, and onActivityResult
     * checks for that before handling request code 526.
     */
    protected void initLiveHelper(Episode episode) {
        if (EpisodeLiveChecks.isPracticeLive(episode)) {
            favoriteHelper = new EpisodeTopBarHelper(
                    getSelf(), topBar, episodeId, bizId, bizType, true, live);
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, the user must confirm before the activity finishes. In portrait it leaves
        // at once through exitActivity.
        if (ViewUtils.isLandscapeOrientation(orientation)) {
            AlertDialog.DialogFactory.show(this, getDialogManager(), "",
                    "当前教室正在直播，确定离开吗？", "确认", "返回", true, new AlertDialog.ButtonListener() {
                        @Override
                        public void onConfirm() {
                            LiveActivity.this.finish();
                        }
                    }).show();
        } else {
            exitActivity();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 201 is the nickname request from checkStorageReady: the nickname is checked again,
        // and loading restarts only if one was set. Code 526 is acted on only with RESULT_OK and
        // an existing favorite helper. All other codes go to the base class.
        switch (requestCode) {
            case 526:
                if (resultCode == RESULT_OK && favoriteHelper != null) {
                    favoriteHelper.onFavoriteResult();
                }
                break;
            case 201:
                if (StringUtils2.isEmpty(UserSession.getInstance().getNickname())) {
                    showErrorDialog("没有设置昵称", null);
                } else {
                    setupEngine();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * This is an overridable factory; initControllers calls it once and keeps the result in
     * playerPresenter.
     */
    public LivePlayerPresenter createPlayerPresenter(
            FbActivity activity,
            Live live,
            EpisodeFavoriteViewModel episodeFavoriteViewModel,
            PlayerPresenter.PlayerViewCallback playerListener,
            LivePlayerPresenter.LiveView liveView,
            String kePrefix,
            long bizId,
            int bizType,
            Episode episode) {
        return new LivePlayerPresenter(activity, live, episodeFavoriteViewModel, playerListener,
                liveView, kePrefix, bizId, bizType, episode);
    }

    /**
     * onFinish shows the loading indicator. onLoading hides it, refreshes the bars and, 50 ms
     * later, tries to show the bottom bar guide.
     */
    @Override
    public void onFinish() {
        showLoading();
    }

    @Override
    public void onLoading() {
        hideLoading();
        barPresenter.refresh();
        videoArea.postDelayed(this::showBottomBarGuide, 50);
    }

    private void showBottomBarGuide() {
        // The guide anchors on the chat panel's message tab, so it is skipped when no tab exists.
        if (chatPanel.getMessageTab() == null) {
            return;
        }

        new BottomBarGuide(this, chatPanel.getMessageTab(),
                bottomBar.findBarViewById(R.id.bottom_bar_video_switch),
                bottomBar.findBarViewById(R.id.bottom_bar_orientation_switch),
                bottomBar.findBarViewById(R.id.bottom_bar_full_screen_switch))
                .show();
    }

    @Override
    public void onRetry() {
        hideLoading();
        showErrorToast("进入教室失败，请稍后重试");
    }

    /**
     * Shows a non-cancelable end-of-course dialog. Confirming opens the comment editor, for
     * example "/abc/episode/comment/edit/42" for kePrefix "abc" and episodeId 42. The route passes
     * the episode, its biz fields, from=live and, when given, the redirect URL, and the activity
     * finishes 300 ms later.
     */
    @Override
    public void onLoaded() {
        new AlertDialog.Builder(this)
                .dialogManager(getDialogManager())
                .title("课程已结束")
                .positiveText(R.string.ok)
                .negativeText("")
                .cancelable(false)
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        RouteRequest.Builder routeBuilder = new RouteRequest.Builder().setUrl(
                                String.format("/%s/episode/comment/edit/%s", kePrefix, episodeId))
                                .putParam("baseEpisode", episode)
                                .putParam("bizType", episode.getBizType())
                                .putParam("bizId", episode.getBizId())
                                .putParam("from", "live");
                        if (CollectionUtils2.isNotEmpty(endClassRedirectUrl)) {
                            routeBuilder.putParam("redirectUrl", endClassRedirectUrl);
                        }
                        Router.getInstance().open(getSelf(), routeBuilder.build());
                        rootContainer.postDelayed(this::finishActivity, 300);
                    }

                    private void finishActivity() {
                        LiveActivity.this.finish();
                    }
                })
                .build().show();
    }

    /**
     * Without a bottom bar, or when its video switch is not enabled, the display is changed
     * directly. Otherwise the new state is handed to the switch through setVideoOn.
     */
    @Override
    public void onVisibilityChanged(boolean enable) {
        if (bottomBar == null || !bottomBar.isVideoSwitchEnabled()) {
            updateVideoDisplay(enable);
        } else {
            bottomBar.setVideoOn(enable);
        }
    }

    @Override
    public boolean shouldRetry() {
        return bottomBar.hasUserToggledVideo();
    }

    /**
     * Besides toggling the player view, this tells the engine to filter the large speaker's media.
     * That speaker is the teacher speaker when largeUid equals the teacher id, and otherwise the
     * speaker found by largeUid. The last filterMedia argument is true when video is turned off.
     * Nothing is filtered before room info exists or when no speaker matches.
     */
    public void updateVideoDisplay(boolean on) {
        playerView.setVideoDisplay(on);

        if (live != null && live.getRoomInfo() != null) {
            RoomInfo roomInfo = live.getRoomInfo();
            Speaker speaker = roomInfo.largeUid == roomInfo.getTeacherId() ? roomInfo.teacherSpeaker : roomInfo.getSpeakerByUid(roomInfo.largeUid);
            if (speaker != null) {
                live.filterMedia(speaker.getId(), false, !on);
            }
        }
    }

    @Override
    public String getPageId() {
        return "lecture.live";
    }
}
