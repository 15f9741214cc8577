/*
 * Plays a recorded lesson. startVideo loads the episode, its metadata and its ticket off the main
 * thread. onEpisodeLoaded then builds the OfflinePlay engine and, only if that succeeds, wires the
 * presenters and controllers before opening the ticket. Engine events feed the chat panel and a
 * pinned top message, and gestures on the video area toggle controls, scrub playback and change
 * brightness and volume. Controllers join orientationListeners so that one applyOrientation call
 * lays them all out, and MessageStateViewModel drives the message panel.
 */
package com.vallenix.android.module.video.refact.webrtc.explore.offline;

import io.reactivex.android.schedulers.AndroidSchedulers;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.EpisodeMeta;
import com.vallenix.android.business.ke.downloader.EpisodeDownloadMeta;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.api.VideoStatisticsApi;
import com.vallenix.android.module.video.components.InputComponent;
import com.vallenix.android.module.video.data.Message;
import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.data.Ticket;
import com.vallenix.android.module.video.engine.Callback;
import com.vallenix.android.module.video.engine.CoreDispatcher;
import com.vallenix.android.module.video.engine.EngineCallback;
import com.vallenix.android.module.video.engine.OfflinePlay;
import com.vallenix.android.module.video.engine.StorageCallback;
import com.vallenix.android.module.video.mark.CenterBar;
import com.vallenix.android.module.video.mark.list.MarkListView;
import com.vallenix.android.module.video.refact.common.DownloadPresenter;
import com.vallenix.android.module.video.refact.common.TopBarMoreMenuView;
import com.vallenix.android.module.video.refact.webrtc.common.PlayerPresenter;
import com.vallenix.android.module.video.refact.webrtc.explore.common.BaseExploreActivity;
import com.vallenix.android.module.video.refact.webrtc.explore.view.message.ExploreMessageView;
import com.vallenix.android.module.video.refact.webrtc.offline.OfflinePlayerPresenter;
import com.vallenix.android.module.video.refact.webrtc.offline.OfflineTopBar;
import com.vallenix.android.retrofit.exception.ApiRspContentException;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.Map;

import unnamed.BottomBarController;
import unnamed.ChatMessages;
import unnamed.ChatPanel;
import unnamed.Consumer;
import unnamed.ValueConsumer;
import unnamed.EpisodeMetaCache;
import unnamed.EpisodeLoader;
import unnamed.EpisodeFavoriteViewModel;
import unnamed.FrameData;
import unnamed.MarkViewModel;
import unnamed.OfflineController;
import unnamed.MessageStateViewModel;
import androidx.lifecycle.Observer;
import unnamed.PlayProgressHelper;
import io.reactivex.schedulers.Schedulers;
import unnamed.ScreenshotUtils;
import unnamed.SeekProgressController;
import unnamed.DlnaMaskController;
import unnamed.StatLogger;
import unnamed.BlackToastUtils;
import unnamed.VideoGestureDetector;
import unnamed.VideoStatisticsLogger;
import androidx.lifecycle.ViewModelProviders;

public class OfflineActivity extends BaseExploreActivity {
    /**
     * Assigned in onEpisodeLoaded and read when the engine's StorageCallback is built.
     */
    private EpisodeMeta episodeMeta;
    /**
     * Created in setupImmersiveMode; if construction or setup throws there, the screen stops with
     * an error dialog and no presenters are built.
     */
    private OfflinePlay offlinePlay;
    /**
     * Assigned in initPresenters, which runs only after the engine and its callbacks already
     * exist. The engine callbacks dereference it without a null check.
     */
    private ChatPanel chatPanel;
    @PathVariable
    String kePrefix;
    @RequestParam
    int watchedProgress;
    @RequestParam
    boolean favoriteEnable = true;
    /**
     * Initialized to true and passed straight to the top bar's download visibility.
     */
    @RequestParam
    boolean downloadEnable = true;
    @PathVariable
    long episodeId;
    @RequestParam
    long bizId;
    @RequestParam
    protected int bizType;
    /**
     * Assigned near the end of initPresenters. The message delegate's onStatusSwitched reads it,
     * so that callback must not fire before initPresenters completes.
     */
    protected MessageStateViewModel stateViewModel;
    private OfflinePlayerPresenter playerPresenter;
    /**
     * Created in initPresenters after the mark listener and gesture listener that call it, so
     * those callbacks rely on initPresenters having finished.
     */
    private OfflineController controlPresenter;
    private SeekProgressController progressBar;
    private DlnaMaskController orientationHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatLogger.logEvent(40011740, "course", "回放课");
    }

    @Override
    public void startVideo() {
        showLoading();
        // EpisodeLoader returns one map keyed by each class's simple name. Loading runs on the io
        // scheduler, and the result is delivered on the main thread because onData touches views.
        EpisodeLoader.loadEpisodeWithMeta(kePrefix, episodeId, bizId, bizType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserverNew<Map<String, Object>>() {
                    @Override
                    public void onData(Map<String, Object> data) {
                        hideLoading();
                        // A key missing from the map yields null here, and that null is passed on
                        // to onEpisodeLoaded unchecked.
                        Episode episode = (Episode) data.get(Episode.class.getSimpleName());
                        EpisodeMeta episodeMeta = (EpisodeMeta) data.get(EpisodeMeta.class.getSimpleName());
                        Ticket ticket = (Ticket) data.get(Ticket.class.getSimpleName());
                        onEpisodeLoaded(episode, episodeMeta, ticket);
                        VideoStatisticsLogger.logVideoLoadSuccess(false, episodeId);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        hideLoading();
                        // Only ApiRspContentException carries a server message; every other error
                        // shows the dialog with an empty detail string.
                        String msg = "";
                        if (e instanceof ApiRspContentException) {
                            msg = ((ApiRspContentException) e).message;
                        }
                        showErrorDialog("数据加载失败", msg);
                        VideoStatisticsLogger.logVideoLoadFailure(false, episodeId, msg);
                    }
                });
    }

    /**
     * The stored fields must be set before setupImmersiveMode runs, because the engine's Callback
     * and StorageCallback are built from episode and episodeMeta. If the engine fails, presenters
     * are never created.
     */
    protected void onEpisodeLoaded(Episode episode, EpisodeMeta episodeMeta, Ticket ticket) {
        this.episode = episode;
        this.episodeMeta = episodeMeta;
        this.ticket = ticket;
        if (!setupImmersiveMode()) {
            showErrorDialog("直播引擎初始化失败", null);
            return;
        }
        isInMultiWindow();
    }

    /**
     * Returns true once every engine setup call succeeds. Any exception is logged with the episode
     * id and turned into false, and the caller then shows the engine-failure dialog. One Callback
     * instance is shared by the dispatcher, setCallback and registerCallback.
     */
    protected boolean setupImmersiveMode() {
        try {
            offlinePlay = new OfflinePlay(this);
            Callback callback = new Callback(new Handler(), "offline", episode);
            offlinePlay.init(new CoreDispatcher(callback));
            offlinePlay.setClientInfo(VideoStatisticsApi.getNetworkType(), 2, FbAppConfig.getInstance().getVersionName());
            offlinePlay.setCallback(callback);
            offlinePlay.registerCallback(callback, 0);
            offlinePlay.registerStorageCallback(new StorageCallback(kePrefix, bizId, episodeId, episode.getReplayDataVersion(), bizType, bizId, episodeMeta));
            offlinePlay.addEngineCallback(new EngineCallback() {
                @Override
                public void onRoomInfo(RoomInfo roomInfo) {
                    chatPanel.showTeacherVideo(roomInfo.isTeacherVideoOpened());
                    // Chat is disabled when either the whole room or this user is banned, and
                    // re-enabled only when both flags are clear.
                    if (roomInfo.banAllMessage || roomInfo.isMineChatBanned) {
                        chatPanel.disableChat();
                    } else {
                        chatPanel.enableChat();
                    }
                }

                @Override
                public void onDeviceEvent(int deviceType, boolean deviceOpen, boolean teacherOpen) {
                    chatPanel.showTeacherVideo(teacherOpen);
                }

                @Override
                public void onVideoYUV(int videoViewType, int id, FrameData.YuvPlanes yuvPlanes) {
                    chatPanel.renderFrame(yuvPlanes);
                }

                @Override
                public void onChatMessagedReceived(Message message) {
                    chatPanel.addMessage(message);
                    portExploreMessageView.addMessage(message);
                    // Only messages of type 1 become the pinned top message. User types 1, 4 and
                    // 14 each pick a background tint; any other user type keeps the tint left by
                    // the previous pinned message.
                    if (1 == message.getMessageType()) {
                        switch (message.getUserType()) {
                            case 1:
                                topMessageContainer.setBackgroundColor(Color.parseColor("#F2FFF5F0"));
                                break;
                            case 4:
                                topMessageContainer.setBackgroundColor(Color.parseColor("#F2F4F7FF"));
                                break;
                            case 14:
                                topMessageContainer.setBackgroundColor(Color.parseColor("#F2FFF9F0"));
                                break;
                        }
                        portTopMessageView.setText(ChatMessages.formatMessage(portTopMessageView, message));
                        topMessageContainer.setVisibility(View.VISIBLE);
                        chatPanel.setTopMessage(message);
                    }
                }

                @Override
                public void onSystemMessage(Message msg) {
                    // System messages take exactly the chat path, so a system message of type 1 is
                    // also pinned.
                    onChatMessagedReceived(msg);
                }

                @Override
                public void onTopMessageCanceled() {
                    topMessageContainer.setVisibility(View.GONE);
                    chatPanel.setTopMessage(null);
                }
            });
        } catch (Exception e) {
            VideoStatisticsLogger.logInitEngineFailure(false, episodeId, e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * initPresenters must come first, because applyTicket does nothing while playerPresenter is
     * null.
     */
    protected void isInMultiWindow() {
        initPresenters();
        applyTicket();
    }

    @Override
    public void initPresenters() {
        super.initPresenters();

        // The favorite view model is scoped to this activity through a factory carrying the
        // episode identifiers, so repeated lookups return the same instance.
        final EpisodeFavoriteViewModel setViewModel = ViewModelProviders.of(this, new EpisodeFavoriteViewModel.Factory(kePrefix, bizId, bizType, episode)).get(EpisodeFavoriteViewModel.class);

        InputComponent inputComponent = new InputComponent(this, getWindow(), (ViewGroup) findViewById(R.id.video_input_container));
        orientationListeners.add(inputComponent);

        OfflineTopBar topController = new OfflineTopBar((ViewGroup) findViewById(R.id.video_top_bar_container));
        topController.setDownloadVisible(downloadEnable);
        topController.setFavoriteVisible(favoriteEnable);
        if (favoriteEnable) {
            setViewModel.favoriteState.observe(this, topController::setFavorite);
            setViewModel.refreshFavorite();
        }
        orientationListeners.add(topController);

        // The bottom bar's callback ignores its Boolean and only logs a fixed event.
        BottomBarController bottomController = new BottomBarController((ViewGroup) findViewById(R.id.video_land_bottom_bar_container), this, b -> {
            logBottomBarAction(b);
        });
        orientationListeners.add(bottomController);

        ExploreMessageView.ExploreMessageDelegate delegate = new ExploreMessageView.ExploreMessageDelegate() {
            @Override
            public void onStatusSwitched(boolean enter) {
                stateViewModel.setMessageSwitchOn(enter);
            }

            @Override
            public void onAtMeClick() {
                chatPanel.scrollToAtMe();
                portExploreMessageView.hideAtMe();
            }

            @Override
            public boolean isTeacherOnly() {
                return false;
            }
        };
        // The chat panel starts hidden and the portrait input button is turned off, which leaves
        // the replay screen without message input.
        chatPanel = new ChatPanel(getActivity(), videoArea, delegate);
        chatPanel.setChatVisible(false);
        portExploreMessageView.setInputBtnVisible(false);
        portExploreMessageView.setDelegate(delegate);

        // The activity serves as both the FbActivity and the view callback, chatPanel as the event
        // listener and the bottom bar as the control listener. The lambda clears both message
        // lists whenever the presenter reports a cleared message type.
        playerPresenter = createPlayerPresenter(
                this,
                offlinePlay,
                this,
                chatPanel,
                bottomController,
                kePrefix,
                bizId,
                bizType,
                episode,
                messageType -> onMessageCleared(messageType)
        );
        chatPanel.setPlayerPresenter(playerPresenter);

        final MarkViewModel markViewModel = ViewModelProviders.of(getActivity(), new MarkViewModel.Factory(kePrefix, episodeId, bizId, bizType)).get(MarkViewModel.class);
        // Marks are stored with a kind code: 1 for key marks, 2 for question marks and 3 for
        // custom marks. Each also records the chat panel's current index and the player position
        // in milliseconds.
        CenterBar.MarkActionListener markActionListener = new CenterBar.MarkActionListener() {
            @Override
            public void onClose() {
                controlPresenter.refresh();
                chatPanel.setChatVisible(true);
            }

            @Override
            public void onScreenshot() {
                ScreenshotUtils.saveScreenshot(getActivity());
            }

            @Override
            public void onQuestionMark() {
                int type = chatPanel.getCurrentIndex();
                long time = playerPresenter.getPlayProgressMillis();
                markViewModel.addMark(2, type, time);
            }

            @Override
            public void onKeyMark() {
                int type = chatPanel.getCurrentIndex();
                long time = playerPresenter.getPlayProgressMillis();
                markViewModel.addMark(1, type, time);
            }

            @Override
            public void onCustomMark() {
                chatPanel.setChatVisible(true);
                final int type = chatPanel.getCurrentIndex();
                final long time = playerPresenter.getPlayProgressMillis();
                // canMark gates custom marks by time; when it refuses, only a toast is shown.
                // Accepted input is limited to 250 characters and saved together with the time
                // captured before the input opened.
                if (markViewModel.canMark(time)) {
                    inputComponent.showWithLimit(250, s -> {
                        markViewModel.addMark(3, type, time, s);
                    });
                } else {
                    BlackToastUtils.showToast("不要频繁标记");
                }
            }
        };
        CenterBar centerController = new CenterBar(false, (ViewGroup) findViewById(R.id.video_land_center_bar_container), markActionListener);
        orientationListeners.add(centerController);

        TopBarMoreMenuView menuController = new TopBarMoreMenuView((ViewGroup) findViewById(R.id.video_more_menu_container));
        menuController.hideMenu();
        orientationListeners.add(menuController);

        ViewGroup markListContainer = (ViewGroup) findViewById(R.id.video_mark_list_container);
        ValueConsumer<Long> seekCallback = new ValueConsumer<Long>() {
            @Override
            public void accept(Long timeStamp) {
                onMarkSelected(timeStamp);
            }

            public void onMarkSelected(Long timeStamp) {
                // Mark timestamps are in milliseconds, while seekTo takes whole seconds: 125400
                // becomes 125. The list is hidden once the seek is issued.
                playerPresenter.seekTo((int) (timeStamp / 1000));
                markListContainer.setVisibility(View.GONE);
            }
        };
        MarkListView markListController = new MarkListView(markListContainer, false, kePrefix, episode, chatPanel, inputComponent, seekCallback, null);
        markListController.hide();
        orientationListeners.add(markListController);

        // OfflineController receives every bar and list built above, so it must be constructed
        // after them. The menu, top bar and bottom bar are bound to it afterwards.
        controlPresenter = new OfflineController(this, setViewModel, this, topController, bottomController, centerController, menuController, markListController);
        menuController.bindPresenters(controlPresenter, brightnessPresenter, volumePresenter);

        DownloadPresenter downloadPresenter = new DownloadPresenter(this, topController, kePrefix, episode);
        topController.bind(playerPresenter, controlPresenter, downloadPresenter);
        bottomController.bindPresenters(playerPresenter, controlPresenter);

        progressBar = new SeekProgressController(videoArea, rootContainer);
        orientationListeners.add(progressBar);

        // Called after all controllers have joined orientationListeners, so each one picks up the
        // current orientation.
        applyOrientation(orientation);

        new VideoGestureDetector(videoArea, new VideoGestureDetector.GestureListener() {
            // Drag state for scrubbing: startProgress holds the bar position when the drag began,
            // with 0 meaning none captured yet, and isSeeking records that progress updates were
            // stopped.
            long startProgress = 0;
            boolean isSeeking = false;
            final int seekRange = 180;

            @Override
            public boolean onSingleTap() {
                controlPresenter.toggleControls();
                if (controlPresenter.isVisible()) {
                    StatLogger.logEvent(40011710, "page", getPageId());
                }
                // The chat is shown only while the controls are hidden, and the two log events
                // fire only when the controls became visible.
                chatPanel.setChatVisible(!controlPresenter.isVisible());
                if (controlPresenter.isVisible()) {
                    StatLogger.logEvent(40011741, "course", "回放课");
                }
                return true;
            }

            @Override
            public boolean onDoubleTap2() {
                playerPresenter.togglePlay();
                return true;
            }

            // Despite the callback name, this handles a horizontal-style scrub: the float is
            // scaled by seekRange and added to the starting position. With startProgress 600, an
            // offset of 0.5 and max 650, the target is 690, clamped to 650, and the direction flag
            // is true.
            @Override
            public void onBrightnessChange(float brightness) {
                if (!isSeeking) {
                    isSeeking = true;
                    // Progress updates stop once per drag so the presenter does not move the bar
                    // while it is being dragged.
                    playerPresenter.stopProgressUpdates();
                }
                int max = bottomController.getMaxProgress();
                // A drag that starts at position 0 re-reads the bar on every move; since the bar
                // is then still 0, the result stays the same.
                if (startProgress == 0) {
                    startProgress = bottomController.getProgress();
                }
                // the drag offset moves the position relative to where the drag started, clamped to [0, max]
                int target = (int) (startProgress + brightness * seekRange);
                if (target < 0) {
                    target = 0;
                }
                if (target > max) {
                    target = max;
                }
                onProgress(max, target, target - startProgress >= 0);
                bottomController.setProgress(target, max);
            }

            @Override
            public void onVolumeChange(float volume) {
                brightnessView.adjustBrightness(volume);
            }

            @Override
            public void onProgressChange(float progress) {
                volumeView.adjustVolume(progress);
            }

            // On release, brightness and volume overlays are cleared; after a scrub, the drag
            // state is reset, the seek overlay is hidden through onResume2, and the player jumps
            // to the bar's final position.
            @Override
            public void onUpEvent() {
                brightnessView.hide();
                volumeView.reset();
                if (isSeeking) {
                    isSeeking = false;
                    startProgress = 0;
                    onResume2();
                    playerPresenter.seekTo(bottomController.getProgress());
                }
            }
        }).attach();

        // Scoped to the activity, and observed here so that every state change updates panel
        // visibility, the bottom bar switch and the portrait view's mode together.
        stateViewModel = ViewModelProviders.of(this).get(MessageStateViewModel.class);
        stateViewModel.getState().observe(this, new Observer<MessageStateViewModel.State>() {
            @Override
            public void onChanged(MessageStateViewModel.State msgState) {
                applyState(msgState);
            }

            public void applyState(MessageStateViewModel.State msgState) {
                if (msgState.isPanelShown()) {
                    showMessagePanel();
                } else {
                    hideMessagePanel();
                }
                bottomController.setMessageSwitchChecked(msgState.isMessageSwitchOn());

                if (msgState.isMessageOpen()) {
                    portExploreMessageView.enterNormalMode();
                } else {
                    portExploreMessageView.enterClosedMode();
                }
            }
        });

        EpisodeDownloadMeta meta = EpisodeMetaCache.loadMeta(kePrefix, episodeId);
        // Cached download metadata with downloadMode 1 starts the screen with the message panel
        // hidden and messages closed.
        if (meta != null && meta.downloadMode == 1) {
            stateViewModel.setPanelShown(false);
            stateViewModel.setMessageOpen(false);
        }

        // The controller's callback pauses playback through resumePresenter. It is opened here and
        // again on every onResume once it exists.
        orientationHelper = new DlnaMaskController(this, videoArea, () -> resumePresenter());
        orientationHelper.openDlnaPage();
    }

    /**
     * The argument is ignored; every call logs the same event.
     */
    private static void logBottomBarAction(Boolean isFirst) {
        StatLogger.logEvent(40011751, "course", "回放课");
    }

    private void onMessageCleared(Integer messageType) {
        chatPanel.clearMessages();
        portExploreMessageView.clearMessages();
    }

    /**
     * Despite its name, this pauses playback; it does nothing before the presenter exists.
     */
    private void resumePresenter() {
        if (playerPresenter != null) {
            playerPresenter.pause();
        }
    }

    private void applyTicket() {
        if (playerPresenter != null) {
            playerPresenter.openTicket(ticket);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (orientationHelper != null) {
            orientationHelper.openDlnaPage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The controller gets the first chance at every result; when it reports handling one, the
        // base class never sees it.
        if (orientationHelper != null && orientationHelper.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back goes straight to finish, so the presenter always gets finishWithResult before the
        // activity closes.
        finish();
    }

    @Override
    public void finish() {
        if (playerPresenter != null) {
            playerPresenter.finishWithResult(this);
        }
        super.finish();
    }


    /**
     * Shows a dialog that cannot be cancelled and has only a positive button, because the negative
     * text is empty; dismissing it finishes the activity.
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
                    public void onDismiss() {
                        finish();
                    }
                })
                .build()
                .show();
    }

    @Override
    public void onFinish() {
        showLoading();
    }

    /**
     * Hides the loading indicator, refreshes the controls and then may offer to resume, so the
     * prompt appears only after the presenter reports this state.
     */
    @Override
    public void onLoading() {
        hideLoading();
        controlPresenter.refresh();
        checkResumeProgress();
    }

    @Override
    public void onRetry() {
        hideLoading();
        showMessage("进入教室失败，请稍后重试");
    }

    @Override
    public void onProgress(long progressMs, long bufferMs, boolean isBuffering) {
        // Called by the scrub gesture with the bar maximum, the target position and the direction
        // flag, in that order.
        progressBar.showSeek(progressMs, bufferMs, isBuffering);
    }

    @Override
    public void onResume2() {
        progressBar.hide();
    }

    /**
     * A saved position above 0 replaces the value from the request. The prompt appears only if the
     * presenter accepts that value, and choosing to continue seeks to it.
     */
    private void checkResumeProgress() {
        int val = PlayProgressHelper.getProgress(episodeId);
        if (val > 0) {
            watchedProgress = val;
        }
        if (playerPresenter.isValidId(watchedProgress)) {
            AlertDialog.DialogFactory.show(
                    this,
                    getDialogManager(),
                    "",
                    "是否继续上一次的观看",
                    "继续",
                    "取消",
                    true,
                    new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {
                            playerPresenter.seekTo(watchedProgress);
                        }
                    }
            ).show();
        }
    }

    /**
     * Overridable factory, so a subclass can supply its own presenter while initPresenters keeps
     * the same wiring.
     */
    protected OfflinePlayerPresenter createPlayerPresenter(FbActivity activity,
                                                           OfflinePlay offlinePlay,
                                                           PlayerPresenter.PlayerViewCallback playerViewCallback,
                                                           PlayerPresenter.PlayerEventListener eventListener,
                                                           OfflineController.Listener controlListener,
                                                           String kePrefix,
                                                           long bizId,
                                                           int bizType,
                                                           Episode episode,
                                                           ValueConsumer<Integer> messageClearCallback) {
        return new OfflinePlayerPresenter(activity,
                offlinePlay,
                playerViewCallback,
                eventListener,
                controlListener,
                kePrefix,
                bizId,
                bizType,
                episode,
                messageClearCallback);
    }

}
