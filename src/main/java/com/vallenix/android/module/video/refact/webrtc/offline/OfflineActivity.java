/*
 * Offline replay screen that loads an episode, builds the OfflinePlay engine and wires the player,
 * mic, chat, question, mark, note and bar components around it. The calls run in a fixed order:
 * setupEngine loads episode, meta and ticket on the IO scheduler; onEpisodeLoaded stores them and
 * builds the engine in isMultiWindow; setup then runs initControllers before bindTicket opens the
 * ticket. Most components go into the shared observers list. OfflineController coordinates the
 * top, bottom and center bars. Engine callbacks (onLoading, onFinish, onLoaded, onRetry) drive the
 * loading indicator, the guide, the continue-watching dialog and the course-ended dialog. A
 * gesture detector on the video area turns drags into brightness, volume and seek changes.
 */
package com.vallenix.android.module.video.refact.webrtc.offline;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.EpisodeMeta;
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
import com.vallenix.android.module.video.engine.OfflinePlay;
import com.vallenix.android.module.video.engine.StorageCallback;
import com.vallenix.android.module.video.mark.CenterBar;
import com.vallenix.android.module.video.mark.list.MarkListView;
import com.vallenix.android.module.video.refact.common.DownloadPresenter;
import com.vallenix.android.module.video.refact.common.TopBarMoreMenuView;
import com.vallenix.android.module.video.refact.webrtc.common.BaseWebRTCActivity;
import com.vallenix.android.module.video.refact.webrtc.common.MessagePresenter;
import com.vallenix.android.module.video.refact.webrtc.common.PlayerPresenter;
import com.vallenix.android.module.video.refact.webrtc.scramblemic.ScrambleMicHelper;
import com.vallenix.android.retrofit.exception.ApiRspContentException;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.Map;

import unnamed.ChatActions;
import unnamed.DlnaMaskController;
import unnamed.EpisodeFavoriteViewModel;
import unnamed.EpisodeLiveChecks;
import unnamed.EpisodeLoader;
import unnamed.EpisodeTopBarHelper;
import unnamed.EnterLessonTracker;
import unnamed.EventTracker;
import unnamed.MainScheduler;
import unnamed.MarkViewModel;
import unnamed.NoteViewController;
import unnamed.OfflineController;
import unnamed.PageTracker;
import unnamed.PlayProgressHelper;
import unnamed.RoomMemberUtil;
import unnamed.ScreenshotUtils;
import unnamed.SeekProgressController;
import unnamed.SmartpenController;
import unnamed.UiHelper;
import unnamed.ValueConsumer;
import unnamed.ViewUtils;
import unnamed.BottomBarGuide;
import unnamed.VideoChatPanel;
import unnamed.VideoGestureDetector;
import unnamed.VideoStatisticsLogger;
import unnamed.IoScheduler;
import androidx.lifecycle.ViewModelProviders;

public class OfflineActivity extends BaseWebRTCActivity {

    /**
     * This is created in isMultiWindow and returned by createEngine, so it is null until the
     * episode data has loaded.
     */
    private OfflinePlay offlinePlay;
    protected NoteViewController noteHelper;
    private OfflineTopBar topBar;
    private OfflineBottomBar bottomBar;
    private OfflineController controller;
    private SeekProgressController progressView;
    private OfflinePlayerPresenter playerPresenter;
    protected EpisodeMeta episodeMeta;
    private DlnaMaskController activityResultHelper;
    private VideoChatPanel chatAreaPresenter;
    private OfflinePlayerView playerView;
    private MicPresenter micPresenter;
    private MessagePresenter messagePresenter;
    @PathVariable
    String kePrefix;
    @PathVariable
    long episodeId;
    @PathVariable
    long bizId;
    @RequestParam
    protected int bizType;
    @RequestParam
    int watchedProgress;
    /**
     * The request value can only widen this: initControllers forces it to true when bizType is 0.
     */
    @RequestParam
    boolean favoriteEnable = true;
    @RequestParam
    boolean downloadEnable = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getPageId supplies "lecture.play" as the page value here and in the single-tap log
        // below.
        EventTracker.logEvent(40011712L, new Object[]{"page", getPageId()});
        PageTracker.addCurrentPageExtra("course", kePrefix);
        PageTracker.addCurrentPageExtra("episode_id", episodeId);
    }

    @Override
    public void setupEngine() {
        // Both callbacks below hide this loading indicator, so it never stays on after the request
        // ends.
        showLoading();
        EpisodeLoader.loadEpisodeWithMeta(kePrefix, episodeId, bizId, bizType)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserverNew<Map<String, Object>>() {
                    @Override
                    public void onData(Map<String, Object> map) {
                        hideLoading();
                        // The loader result map is keyed by each type's simple class name, and
                        // each value is cast back to that type.
                        Episode episode = (Episode) map.get(Episode.class.getSimpleName());
                        EpisodeMeta episodeMeta = (EpisodeMeta) map.get(EpisodeMeta.class.getSimpleName());
                        Ticket ticket = (Ticket) map.get(Ticket.class.getSimpleName());
                        onEpisodeLoaded(episode, episodeMeta, ticket);
                        VideoStatisticsLogger.logVideoLoadSuccess(false, episodeId);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        // The message stays empty unless the error is an ApiRspContentException,
                        // so the dialog and the failure log may carry no detail.
                        String errorMessage = "";
                        hideLoading();
                        if (e instanceof ApiRspContentException) {
                            errorMessage = ((ApiRspContentException) e).message;
                        }
                        showErrorDialog("数据加载失败", errorMessage);
                        VideoStatisticsLogger.logVideoLoadFailure(false, episodeId, errorMessage);
                    }
                });
    }

    protected void onEpisodeLoaded(Episode episode, EpisodeMeta episodeMeta, Ticket ticket) {
        // These fields must be set before isMultiWindow runs, because the engine's Callback and
        // StorageCallback read episode and episodeMeta.
        this.episode = episode;
        this.episodeMeta = episodeMeta;
        this.ticket = ticket;
        // On failure setup is skipped, so no controllers or presenters exist; the null checks in
        // finish, pausePlayer and bindTicket rely on this.
        if (isMultiWindow()) {
            setup();
        } else {
            showErrorDialog("直播引擎初始化失败", null);
        }
    }

    protected boolean isMultiWindow() {
        try {
            offlinePlay = new OfflinePlay(this);
            // One Callback instance serves as the dispatcher's callback, the engine callback and
            // the registered callback with 0.
            Callback callback = new Callback(new Handler(), "offline", episode);
            offlinePlay.init(new CoreDispatcher(callback));
            offlinePlay.setClientInfo(VideoStatisticsApi.getNetworkType(), 2, FbAppConfig.getInstance().getVersionName());
            offlinePlay.setCallback(callback);
            offlinePlay.registerCallback(callback, 0);
            offlinePlay.registerStorageCallback(new StorageCallback(kePrefix,
                    bizId, episodeId, episode.getReplayDataVersion(),
                    bizType, bizId, episodeMeta));
            // This returns true only if every step above finished without throwing. Any exception
            // is logged with its message and gives false.
            return true;
        } catch (Exception e) {
            VideoStatisticsLogger.logInitEngineFailure(false, episodeId, e.getMessage());
            return false;
        }
    }

    @Override
    public BaseEngine createEngine() {
        return offlinePlay;
    }

    protected void setup() {
        // initControllers creates playerPresenter, which bindTicket needs; if it were skipped,
        // bindTicket would silently not open the ticket.
        initControllers();
        bindTicket();
    }

    @Override
    public void initControllers() {
        super.initControllers();
        EpisodeFavoriteViewModel opVM = ViewModelProviders.of(this,
                new EpisodeFavoriteViewModel.Factory(
                        kePrefix, bizId, bizType, episode)
        ).get(EpisodeFavoriteViewModel.class);
        InputComponent inputComponent = new InputComponent(this,
                getWindow(), (ViewGroup) findViewById(R.id.video_input_container));
        observers.add(inputComponent);
        topBar = new OfflineTopBar((ViewGroup) findViewById(R.id.video_top_bar_container));
        topBar.setTitle(episode.getTitle());
        topBar.setDownloadVisible(downloadEnable);
        // For example, a request value of false with bizType 0 becomes true, while false with
        // bizType 3 stays false and is logged as prohibited.
        favoriteEnable = favoriteEnable || bizType == 0;
        if (!favoriteEnable) {
            VideoStatisticsLogger.logProhibitFavorite(episodeId, bizId, bizType);
        }
        topBar.setFavoriteVisible(favoriteEnable);
        if (favoriteEnable) {
            // The favorite state is observed and refreshed only when the favorite button is shown.
            opVM.favoriteState.observe(this, topBar::setFavorite);
            opVM.refreshFavorite();
        }
        observers.add(topBar);

        // updateMuteState is the full-screen toggle callback; it flips hideRightArea and relays
        // out the screen.
        bottomBar = new OfflineBottomBar((ViewGroup) findViewById(R.id.video_land_bottom_bar_container),
                landRightArea, this, this::updateMuteState);
        // Only live-with-video episodes get a working video switch, starting from the current
        // landscape state; other episodes bind it off with no callback.
        if (EpisodeLiveChecks.isLiveWithVideo(episode)) {
            bottomBar.bindVideoSwitch(ViewUtils.isLandscapeOrientation(orientation), this::applyVideoState);
        } else {
            bottomBar.bindVideoSwitch(false, null);
        }
        observers.add(bottomBar);
        this.playerView = new OfflinePlayerView(getSelf(), videoArea);
        this.overlayView = this.playerView.getKeynoteImageView();

        // The factory method is overridable. bizId and bizType fill its episodeId and source
        // parameters, and onMessageRefresh clears the chat messages.
        playerPresenter = createPlayerPresenter(this, offlinePlay, this,
                playerView, bottomBar, kePrefix, bizId, bizType, episode, this::onMessageRefresh);

        playerView.setKeynoteTouchConsumer(this::updateTouchPoint);

        micPresenter = new MicPresenter(this, offlinePlay, this, playerView, episode);
        if (EpisodeLiveChecks.isLiveWithVideo(episode)) {
            // The scramble helper is added only for live-with-video episodes, matching the video
            // switch binding above.
            micPresenter.setScrambleHelper(new ScrambleMicHelper(this, offlinePlay, micPresenter));
        }
        playerView.setMicPresenter(micPresenter);
        observers.add(playerView);

        // messagePresenter is created after playerPresenter, so onMessageRefresh checks it for
        // null in case the callback fires between the two.
        messagePresenter = new MessagePresenter(this, offlinePlay);
        chatAreaPresenter = new VideoChatPanel(messagePresenter, micPresenter,
                portBottomArea,
                landChatArea,
                new ChatActions.Factory(this, messagePresenter, episodeId),
                new MicView.MicViewFactory(this));
        observers.add(chatAreaPresenter);
        OfflineQuestionView questionView = new OfflineQuestionView(this, questionContainer);
        questionView.setPresenter(new QuestionPresenter(this, offlinePlay, questionView));
        observers.add(questionView);

        MarkViewModel markViewModel = ViewModelProviders.of(getSelf(),
                new MarkViewModel.Factory(kePrefix, episodeId, bizId, bizType)
        ).get(MarkViewModel.class);
        // Mark type codes: 1 for key marks, 2 for question marks and 3 for custom marks with a
        // note. Each handler reads the keynote page and play position at tap time.
        CenterBar.MarkActionListener markActionListener = new CenterBar.MarkActionListener() {
            @Override
            public void onClose() {
                controller.refresh();
            }

            @Override
            public void onScreenshot() {
                ScreenshotUtils.saveScreenshot(getSelf());
            }

            @Override
            public void onQuestionMark() {
                int page = playerView.getKeynotePage();
                long time = playerPresenter.getPlayProgressMillis();
                markViewModel.addMark(2, page, time);
            }

            @Override
            public void onKeyMark() {
                int page = playerView.getKeynotePage();
                long time = playerPresenter.getPlayProgressMillis();
                markViewModel.addMark(1, page, time);
            }

            @Override
            public void onCustomMark() {
                // Page and time are captured before the input opens, so a custom mark keeps the
                // moment of the tap, not the moment the note is submitted.
                int page = playerView.getKeynotePage();
                long time = playerPresenter.getPlayProgressMillis();
                // When canMark refuses the time, a toast is shown instead of the input.
                if (markViewModel.canMark(time)) {
                    inputComponent.showWithLimit(250, (note) ->
                            markViewModel.addMark(3, page, time, note)
                    );
                } else {
                    UiHelper.showToast("不要频繁标记");
                }
            }
        };
        CenterBar centerBar = new CenterBar(false,
                (ViewGroup) findViewById(R.id.video_land_center_bar_container), markActionListener);
        observers.add(centerBar);

        TopBarMoreMenuView moreMenuView = new TopBarMoreMenuView((ViewGroup) findViewById(R.id.video_more_menu_container));
        moreMenuView.hideMenu();
        observers.add(moreMenuView);
        ViewGroup markListContainer = findViewById(R.id.video_mark_list_container);

        noteHelper = new NoteViewController(getSelf(), keTangNoteView);
        observers.add(noteHelper);
        // The seek callback turns milliseconds into whole seconds by integer division (for example
        // 90500 ms seeks to 90) and hides the mark list. The note callback opens the note view.
        MarkListView markListView = new MarkListView(markListContainer, false,
                kePrefix, episode, playerView, inputComponent, new ValueConsumer<Long>() {
            @Override
            public void accept(Long value) {
                onSeek(value);
            }

            public void onSeek(Long startTime) {
                // value 单位：毫秒
                playerPresenter.seekTo((int) (startTime / 1000));
                markListContainer.setVisibility(View.GONE);
            }
        }, new ValueConsumer<String>() {
            @Override
            public void accept(String value) {
                onNoteSelected(value);
            }

            public void onNoteSelected(String note) {
                noteHelper.showNote(kePrefix, episode, note);
            }
        });
        markListView.hide();
        observers.add(markListView);

        // The controller is built only after all the bars and panels it coordinates exist. It is
        // refreshed after the top and bottom bars are bound to it.
        controller = new OfflineController(this,
                opVM, this, topBar, bottomBar, centerBar, moreMenuView, markListView);
        moreMenuView.bindPresenters(controller, this.brightnessPresenter, this.volumePresenter);
        DownloadPresenter downloadPresenter = new DownloadPresenter(this, topBar, kePrefix, episode);
        topBar.bind(playerPresenter, controller, downloadPresenter);
        bottomBar.bindPresenter(playerPresenter, controller);
        controller.refresh();
        initTopBarHelper(episode, topBar);
        SmartpenController smartpenController = new SmartpenController(this, episode,
                topBar.externalFuncContainer, rootContainer,
                this::resetControl);
        observers.add(smartpenController);

        progressView = new SeekProgressController(videoArea, rootContainer);
        observers.add(progressView);
        // Orientation is applied once every view exists, so the layout covers all of them.
        applyOrientation(orientation);
        new VideoGestureDetector(videoArea, new VideoGestureDetector.GestureListener() {
            // startProgress 0 means no start has been captured yet. When the bar really sits at 0
            // it is simply read again on each move, which gives 0 again.
            long startProgress = 0;
            boolean seeking = false;
            // A drag ratio of 1 moves the bar by 180 steps. For example, starting at 600 with a
            // ratio of 0.5 targets 690, and a ratio of -5 from 600 gives -300, which is clamped to
            // 0.
            final int maxSteps = 180;

            @Override
            public boolean onSingleTap() {
                controller.toggleControls();
                if (controller.isVisible()) {
                    EventTracker.logEvent(40011710L, new Object[]{"page", getPageId()});
                }
                return true;
            }

            @Override
            public boolean onDoubleTap2() {
                playerPresenter.togglePlay();
                return true;
            }

            @Override
            public void onVolumeChange(float distanceRatio) {
                // This callback adjusts brightness, and onProgressChange below adjusts volume;
                // seeking is driven by onBrightnessChange.
                brightnessController.adjustBrightness(distanceRatio);
            }

            @Override
            public void onProgressChange(float distanceRatio) {
                volumeController.adjustVolume(distanceRatio);
            }

            @Override
            public void onUpEvent() {
                brightnessController.hide();
                volumeController.reset();
                // The seek is committed only on release: the state resets, onResume2 hides the
                // seek overlay, and the player seeks to the bar's current progress.
                if (seeking) {
                    seeking = false;
                    startProgress = 0;
                    onResume2();
                    playerPresenter.seekTo(bottomBar.getProgress());
                }
            }

            @Override
            public void onBrightnessChange(float distanceRatio) {
                // Progress updates stop on the first move of a drag, so only the gesture moves the
                // bar until onUpEvent seeks.
                if (!seeking) {
                    seeking = true;
                    playerPresenter.stopProgressUpdates();
                }
                int max = bottomBar.getMax();
                if (startProgress == 0) {
                    startProgress = bottomBar.getProgress();
                }
                int targetProgress = (int) (startProgress + distanceRatio * maxSteps);
                if (targetProgress < 0) {
                    targetProgress = 0;
                }
                if (targetProgress > max) {
                    targetProgress = max;
                }
                // The forward flag is true when the target is at or after the start, so a zero
                // move counts as forward.
                onProgress(max, targetProgress,
                        targetProgress - startProgress >= 0);
                bottomBar.renderProgress(targetProgress, max);
            }
        }).attach();
        EnterLessonTracker.trackEnterLesson(episode, kePrefix, bizType, bizId, false, getIntent());
        // The DLNA mask controller pauses the player through pausePlayer; onResume opens its page
        // again.
        activityResultHelper = new DlnaMaskController(this, videoArea, this::pausePlayer);
        activityResultHelper.openDlnaPage();
    }

    private void updateMuteState(Boolean fullScreen) {
        hideRightArea = !fullScreen;
        relayout(orientation);
        playerView.setLandscape(!fullScreen);
    }

    /**
     * The mode value is ignored; any refresh clears the whole message list.
     */
    private void onMessageRefresh(Integer mode) {
        if (messagePresenter != null) {
            messagePresenter.clearMessages();
        }
    }

    /**
     * This returns true to the smartpen controller after hiding the controls.
     */
    private Boolean resetControl() {
        controller.hideControls();
        return true;
    }

    private void pausePlayer() {
        // playerPresenter is null when setup never ran because engine creation failed.
        if (this.playerPresenter != null) {
            playerPresenter.pause();
        }
    }

    protected void bindTicket() {
        if (this.playerPresenter != null) {
            this.playerPresenter.openTicket(ticket);
        }
    }

    protected void initTopBarHelper(Episode episode, OfflineTopBar topBar) {
        // The helper is built only for practice-live episodes and is not stored here.
        if (EpisodeLiveChecks.isPracticeLive(episode)) {
            new EpisodeTopBarHelper(getSelf(),
                    topBar, episodeId, bizId, bizType, false, offlinePlay);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The note view sees each touch first; when it handles one, the event is not passed down
        // to the views.
        if (noteHelper != null) {
            if (noteHelper.handleTouch(event)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is null before initControllers, for example while the episode is still loading.
        if (activityResultHelper != null) {
            activityResultHelper.openDlnaPage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The DLNA controller gets the first chance at each result; only results it does not
        // handle reach the superclass.
        if (activityResultHelper != null && activityResultHelper.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // In landscape, back closes the screen directly; in portrait it goes to handleBackPressed.
        if (ViewUtils.isLandscapeOrientation(orientation)) {
            finish();
        } else {
            handleBackPressed();
        }
    }

    @Override
    public void finish() {
        // The player presenter sets its result on the activity before the superclass finishes it.
        if (playerPresenter != null) {
            playerPresenter.finishWithResult(this);
        }
        super.finish();
    }

    private void showContinueDialog() {
        int storedProgress = PlayProgressHelper.getProgress(episodeId);
        // A stored progress above 0 replaces the watchedProgress request value. The dialog appears
        // only if isValidId accepts the resulting value.
        if (storedProgress > 0) {
            watchedProgress = storedProgress;
        }
        if (playerPresenter.isValidId(watchedProgress)) {
            AlertDialog.DialogFactory.show(this, getDialogManager(), "",
                    "是否继续上一次的观看",
                    "继续", "取消", true, new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {
                            playerPresenter.seekTo(watchedProgress);
                        }
                    }).show();
        }
    }

    protected OfflinePlayerPresenter createPlayerPresenter(FbActivity activity,
                                                           OfflinePlay offlinePlay,
                                                           PlayerPresenter.PlayerViewCallback viewCallback,
                                                           PlayerPresenter.PlayerEventListener playerEventListener,
                                                           OfflineController.Listener listener,
                                                           String kePrefix,
                                                           long episodeId,
                                                           int source,
                                                           Episode episode,
                                                           ValueConsumer<Integer> consumer) {
        return new OfflinePlayerPresenter(activity,
                offlinePlay, viewCallback, playerEventListener, listener,
                kePrefix, episodeId, source, episode, consumer);
    }


    @Override
    public void onFinish() {
        showLoading();
    }

    @Override
    public void onLoading() {
        hideLoading();
        controller.hideControls();
        // Either branch ends in the continue dialog: directly, or through the guide after a 50 ms
        // post, which falls back to the dialog or shows it once the guide is done.
        if (!BottomBarGuide.shouldShow()) {
            showContinueDialog();
        } else {
            videoArea.postDelayed(() -> showLeaveGuide(), 50);
        }
    }

    private void showLeaveGuide() {
        // With no message tab the guide cannot anchor, so the continue dialog is shown at once.
        if (chatAreaPresenter.getMessageTab() == null) {
            showContinueDialog();
            return;
        }
        BottomBarGuide guide = new BottomBarGuide(this,
                chatAreaPresenter.getMessageTab(),
                bottomBar.findViewById(R.id.bottom_bar_video_switch),
                bottomBar.findViewById(R.id.bottom_bar_orientation_switch),
                bottomBar.findViewById(R.id.bottom_bar_full_screen_switch),
                () -> onGuideDone());
        guide.show();
    }

    private void onGuideDone() {
        showContinueDialog();
    }

    @Override
    public void onRetry() {
        hideLoading();
        showToast("进入教室失败，请稍后重试");
    }

    @Override
    public void onProgress(long max, long current, boolean foreward) {
        // progressView is created in initControllers, so this needs setup to have run; the drag
        // gesture also calls it.
        progressView.showSeek(max, current, foreward);
    }

    @Override
    public void onResume2() {
        progressView.hide();
    }

    @Override
    public void onLoaded() {
        // The dialog cannot be cancelled, and dismissing it finishes the activity.
        new AlertDialog.Builder(this)
                .dialogManager(getDialogManager())
                .title("课程已结束")
                .positiveText(R.string.ok)
                .negativeText("")
                .cancelable(false)
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onDismiss() {
                        finish();
                    }
                })
                .build().show();
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
        // When the video switch is enabled, the change goes through the switch's own state;
        // otherwise it is applied to the view directly.
        if (bottomBar != null && bottomBar.isVideoSwitchEnabled()) {
            bottomBar.setVideoOn(visibility);
        } else {
            applyVideoState(visibility);
        }
    }

    public void applyVideoState(boolean value) {
        // Turning video off also puts the engine into traffic-saving mode, and turning it on takes
        // it out.
        playerView.setVideoDisplay(value);
        if (offlinePlay != null) {
            offlinePlay.enterVideoTrafficSavingMode(!value);
        }
        if (offlinePlay != null && offlinePlay.getRoomInfo() != null) {
            RoomInfo roomInfo = offlinePlay.getRoomInfo();
            // The large speaker is the teacher's speaker when largeUid is the teacher id;
            // otherwise it is looked up by uid. No match skips the member changes.
            Speaker largeUser = roomInfo.largeUid == roomInfo.getTeacherId() ?
                    roomInfo.teacherSpeaker : roomInfo.getSpeakerByUid(roomInfo.largeUid);
            if (largeUser != null) {
                RoomMemberUtil.setTrafficSavingMode(offlinePlay, !value);
                // Only video style 4 also updates the mic presenter's local video pause state,
                // passing the display value unchanged.
                boolean isSingleVideo = roomInfo.videoStyle == 4;
                if (isSingleVideo && micPresenter != null) {
                    micPresenter.setLocalVideoPaused(value);
                }
            }
        }
    }

    @Override
    public boolean shouldRetry() {
        // This depends on bottomBar, which exists only after initControllers.
        return bottomBar.isVideoSwitchClicked();
    }

    @Override
    public String getPageId() {
        return "lecture.play";
    }
}
