/*
 * Runs a live lesson screen: it loads the episode and ticket off the main thread, builds the Live
 * engine with its event callbacks, then wires the bars, chat delegate, marks and gestures around a
 * VideoController before entering the room with the ticket. Control passes startVideo →
 * enterClassroom → setupImmersiveMode → isInMultiWindow, which calls initPresenters and then
 * startPlayer, so the engine exists before the presenters that hold it are built. Orientation,
 * full-screen and chat-enabled state sit in an activity-scoped LiveViewModel that the bottom bar
 * also reads and writes. When the class ends, a dialog routes to the episode comment page and
 * closes this screen.
 */
package com.vallenix.android.module.video.refact.webrtc.explore.live;

import androidx.lifecycle.Observer;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.api.VideoStatisticsApi;
import com.vallenix.android.module.video.components.InputComponent;
import com.vallenix.android.module.video.data.Message;
import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.data.Ticket;
import com.vallenix.android.module.video.engine.Callback;
import com.vallenix.android.module.video.engine.CoreDispatcher;
import com.vallenix.android.module.video.engine.EngineCallback;
import com.vallenix.android.module.video.engine.Live;
import com.vallenix.android.module.video.mark.CenterBar;
import com.vallenix.android.module.video.mark.list.MarkListView;
import com.vallenix.android.module.video.refact.common.TopBarMoreMenuView;
import com.vallenix.android.module.video.refact.webrtc.explore.common.BaseExploreActivity;
import com.vallenix.android.module.video.refact.webrtc.explore.view.message.ExploreMessageView;
import com.vallenix.android.module.video.refact.webrtc.live.LiveBarPresenter;
import com.vallenix.android.module.video.refact.webrtc.live.LivePlayerPresenter;
import com.vallenix.android.retrofit.exception.ApiRspContentException;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.Map;

import unnamed.EpisodeFavoriteViewModel;
import unnamed.EpisodeLoader;
import unnamed.EventTracker;
import unnamed.IoScheduler;
import unnamed.LiveViewModel;
import unnamed.MainScheduler;
import unnamed.MarkViewModel;
import androidx.lifecycle.ViewModelProviders;
import unnamed.ViewUtils;
import unnamed.ChatMessages;
import unnamed.FrameData;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ScreenshotUtils;
import unnamed.StringUtils;
import unnamed.UiHelper;
import unnamed.UserSession;
import unnamed.VideoController;
import unnamed.VideoGestureDetector;
import unnamed.VideoStatisticsLogger;
import unnamed.CollectionUtils2;

/**
 * Fields carrying the router's PathVariable and RequestParam annotations hold the page's route
 * values, and favoriteEnable starts as true; episode and ticket are inherited fields filled in
 * enterClassroom.
 */
public class LiveActivity extends BaseExploreActivity {

    @RequestParam
    boolean favoriteEnable = true;

    @PathVariable
    long episodeId;

    @PathVariable
    String kePrefix;

    @RequestParam
    long bizId;

    @RequestParam
    int bizType;

    @RequestParam
    String endClassRedirectUrl;

    /**
     * Assigned at the end of initPresenters, so it is null before the classroom has been entered.
     */
    protected LiveViewModel viewModel;
    /**
     * Built in setupImmersiveMode; the player presenter, bar presenter and chat sending all use
     * this same instance.
     */
    private Live live;
    /**
     * Assigned in initPresenters, which runs after the engine callbacks that use it are
     * registered; startPlayer enters the room only after that.
     */
    private VideoController videoController;
    private LivePlayerPresenter playerPresenter;
    private LiveBarPresenter barPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.logEvent(40011740L, new Object[]{"course", "直播课"});
    }

    @Override
    public boolean canEnterRoom() {
        // Without a nickname, the nickname edit page opens with request code 201 and entry is
        // refused; onActivityResult checks the nickname again for that code and restarts
        // startVideo.
        if (StringUtils.isEmpty(UserSession.getInstance().getNickname())) {
            Router.getInstance().open(getSelf(), "/account/nick/edit?title=设置昵称", 201);
            return false;
        }
        return super.canEnterRoom();
    }

    @Override
    public String getPageName() {
        return "lecture.live";
    }

    @Override
    public void startVideo() {
        // Loads episode and ticket together on the IO scheduler and handles the result on the main
        // thread, where views and the engine's Handler are created.
        showLoading();
        EpisodeLoader.loadEpisodeAndTicket(kePrefix, episodeId, bizId, bizType)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserverNew<Map<String, Object>>() {
                               @Override
                               public void onData(Map<String, Object> result) {
                                   hideLoading();
                                   // The result map is keyed by each class's simple name, so the
                                   // episode is read under "Episode" and the ticket under
                                   // "Ticket".
                                   Episode episode = (Episode) result.get(Episode.class.getSimpleName());
                                   Ticket ticket = (Ticket) result.get(Ticket.class.getSimpleName());
                                   enterClassroom(episode, ticket);
                                   VideoStatisticsLogger.logVideoLoadSuccess(true, episodeId);
                               }

                               @Override
                               public void handleError(Throwable e) {
                                   super.handleError(e);
                                   hideLoading();
                                   // msg stays empty unless the failure is an API content error
                                   // carrying a message; the same text goes to the dialog and to
                                   // the failure log.
                                   String msg = "";
                                   if (e instanceof ApiRspContentException) {
                                       msg = ((ApiRspContentException) e).message;
                                   }
                                   showErrorDialog("数据加载失败", msg);
                                   VideoStatisticsLogger.logVideoLoadFailure(true, episodeId, msg);
                               }
                           }
                );
    }

    @Override
    public void onRetry() {
        // Starts no new load; it only clears the loading state and shows the failure text.
        hideLoading();
        showError("进入教室失败，请稍后重试");
    }

    @Override
    public void onLoading() {}

    /**
     * Stores episode and ticket first because the engine callback and the presenters built next
     * read them; if engine setup fails, a dialog shows and no presenters or room entry follow.
     */
    protected void enterClassroom(Episode episode, Ticket ticket) {
        this.episode = episode;
        this.ticket = ticket;
        if (!setupImmersiveMode()) {
            showErrorDialog("直播引擎初始化失败", null);
            return;
        }
        isInMultiWindow();
    }

    protected boolean setupImmersiveMode() {
        try {
            live = new Live(this);
            // One Callback acts as dispatcher target, main callback and the callback registered at
            // slot 0; its no-argument Handler binds to the calling thread's looper, which is the
            // main thread when called from onData.
            Callback callback = new Callback(new Handler(), "live", episode);
            live.init(new CoreDispatcher(callback));
            live.setCallback(callback);
            live.registerCallback(callback, 0);

            live.setClientInfo(VideoStatisticsApi.getNetworkType(), 2, FbAppConfig.getInstance().getVersionName());
            live.setMediaConfig("{\"0\":{\"width\":320,\"height\":240,\"previewWidth\":640,\"previewHeight\":480,\"maxQp\":0,\"frameRate\":10,\"bitrateBps\":100000,\"resizeMode\":0},\"1\":{\"width\":640,\"height\":480,\"previewWidth\":640,\"previewHeight\":480,\"maxQp\":0,\"frameRate\":10,\"bitrateBps\":200000,\"resizeMode\":0}}");

            live.addEngineCallback(new EngineCallback() {
                @Override
                public void onRoomInfo(RoomInfo roomInfo) {
                    videoController.setTeacherVideoVisible(roomInfo.isTeacherVideoOpened());
                    if (roomInfo.banAllMessage || roomInfo.isMineChatBanned) {
                        videoController.disableChat();
                    } else {
                        videoController.enableChat();
                    }
                }

                @Override
                public void onDeviceEvent(int label, boolean needPermission, boolean open) {
                    videoController.setTeacherVideoVisible(open);
                }

                @Override
                public void onAllUserBanned() {
                    // A ban on everyone or on a user disables chat both in the controller and in
                    // the portrait message view.
                    videoController.disableChat();
                    portExploreMessageView.enterBanMode();
                }

                @Override
                public void onAllUserUnBanned() {
                    enableChatUnlessBanned();
                }

                @Override
                public void onUserBanned(int userId) {
                    videoController.disableChat();
                    portExploreMessageView.enterBanMode();
                }

                @Override
                public void onUserUnBanned(int userId) {
                    enableChatUnlessBanned();
                }

                /** Chat comes back only once neither everyone nor this user is banned. */
                private void enableChatUnlessBanned() {
                    // Reads the engine's current room info rather than the event, so lifting one
                    // ban still keeps chat off while the other holds, e.g. all users unbanned but
                    // isMineChatBanned true returns here.
                    RoomInfo roomInfo = live.getRoomInfo();
                    if (roomInfo.banAllMessage || roomInfo.isMineChatBanned) {
                        return;
                    }
                    videoController.enableChat();
                    portExploreMessageView.enterNormalMode();
                }

                @Override
                public void onVideoYUV(int userId, int type, FrameData.YuvPlanes data) {
                    videoController.renderYuv(data);
                }

                @Override
                public void onFilterMedia(int userId, int filterType, boolean video, boolean audio) {
                }

                @Override
                public void onChatMessagedReceived(Message chatMessage) {
                    // Every message reaches the controller and the message list; only type 1 is
                    // also pinned as the top message.
                    videoController.onChatMessage(chatMessage);
                    portExploreMessageView.addMessage(chatMessage);
                    if (1 == chatMessage.getMessageType()) {
                        // Sender types 1, 4 and 14 each get their own background; other types keep
                        // whatever colour the bar last had, since there is no default branch.
                        switch (chatMessage.getUserType()) {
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
                        portTopMessageView.setText(ChatMessages.formatMessage(portTopMessageView, chatMessage));
                        topMessageContainer.setVisibility(View.VISIBLE);
                        videoController.showTopMessage(chatMessage);
                    }
                }

                @Override
                public void onSystemMessage(Message message) {
                    // System messages take the same path, so a system message of type 1 is pinned
                    // too.
                    onChatMessagedReceived(message);
                }

                @Override
                public void onTopMessageCanceled() {
                    // Hides the pinned bar and clears the controller's top message by passing
                    // null.
                    topMessageContainer.setVisibility(View.GONE);
                    videoController.showTopMessage((Message) null);
                }
            });
        } catch (Exception e) {
            VideoStatisticsLogger.logInitEngineFailure(false, episodeId, e.getMessage());
            return false;
        }
        return true;
    }

    protected void isInMultiWindow() {
        // Presenters must exist first, because startPlayer does nothing while playerPresenter is
        // null.
        initPresenters();
        startPlayer();
    }

    @Override
    public void initPresenters() {
        super.initPresenters();
        // The favourite view model is built from the route values and the episode stored by
        // enterClassroom.
        final EpisodeFavoriteViewModel favoriteViewModel = ViewModelProviders.of(this,
                new EpisodeFavoriteViewModel.Factory(kePrefix, bizId, bizType, episode)).get(EpisodeFavoriteViewModel.class);
        InputComponent inputComponent = new InputComponent(this, getWindow(), (ViewGroup) findViewById(R.id.video_input_container));
        orientationListeners.add(inputComponent);

        LiveTopBar liveTopBar = new LiveTopBar(this);
        liveTopBar.setFavoriteVisible(favoriteEnable);
        // Favourite state is observed and refreshed only when favourites are enabled; otherwise
        // the star is hidden and never bound.
        if (favoriteEnable) {
            favoriteViewModel.favoriteState.observe(this, liveTopBar::setFavorite);
            favoriteViewModel.refreshFavorite();
        }
        ViewUtils.addViewMatchWidth((ViewGroup) findViewById(R.id.video_top_bar_container), liveTopBar);
        orientationListeners.add(liveTopBar);

        LiveBottomBarView liveBottomBarView = new LiveBottomBarView(this, this,
                (ViewGroup) findViewById(R.id.video_land_bottom_bar_container), new LiveBottomBarView.Listener() {
        });
        orientationListeners.add(liveBottomBarView);

        // Shared by the video controller and the portrait message view, so input, at-me and
        // teacher-only actions behave the same in both.
        final ExploreMessageView.ExploreMessageDelegate delegate = new ExploreMessageView.ExploreMessageDelegate() {

            @Override
            public void onStatusSwitched(boolean isTeacherOnly) {
                viewModel.setTeacherOnly(isTeacherOnly);
            }

            @Override
            public boolean isTeacherOnly() {
                return true;
            }

            private void sendInput(String content) {
                // Text typed through this delegate is wrapped by createSystemMessageText before
                // sending, unlike sendMessage, which passes content unchanged.
                live.sendChatMessage(ChatMessages.createSystemMessageText(content));
            }

            @Override
            public void onInputClick() {
                // Opens input with a limit of 140 and sends the submitted text through sendInput.
                inputComponent.showWithLimit(140, this::sendInput);
                EventTracker.logEvent(40011745L, new Object[0]);
            }

            @Override
            public void onAtMeClick() {
                videoController.clearAtMe();
                portExploreMessageView.hideAtMe();
            }

        };
        // Typed text from the controller goes through sendMessage straight to the engine.
        videoController = new VideoController(getSelf(), videoArea,
                (TextView) findViewById(R.id.network_weak_tip),
                LiveActivity.this::sendMessage,
                delegate);
        // Receives the live engine built in setupImmersiveMode, which is non-null here because
        // setup failure stops before presenters are built.
        playerPresenter = new LivePlayerPresenter(this, live, favoriteViewModel,
                this, videoController, kePrefix, bizId, bizType, episode);
        videoController.bindPlayer(playerPresenter);
        // The controller panel starts hidden; the tap handler and mark close keep it the inverse
        // of the bar presenter's panel.
        videoController.setPanelVisible(false);
        portExploreMessageView.setDelegate(delegate);

        TopBarMoreMenuView liveBarMoreMenuView = new TopBarMoreMenuView((ViewGroup) findViewById(R.id.video_more_menu_container));
        liveBarMoreMenuView.hideMenu();
        orientationListeners.add(liveBarMoreMenuView);
        MarkListView markListView = new MarkListView((ViewGroup) findViewById(R.id.video_mark_list_container),
                true, kePrefix, episode, videoController, inputComponent, null, null);
        markListView.hide();
        orientationListeners.add(markListView);

        final MarkViewModel markViewModel = ViewModelProviders.of(getSelf(),
                new MarkViewModel.Factory(kePrefix, episodeId, bizId, bizType))
                .get(MarkViewModel.class);
        // Mark types passed to addMark are 1 for key, 2 for question and 3 for custom with text,
        // each tagged with the controller's current page and the player's elapsed time.
        CenterBar.MarkActionListener markActionListener = new CenterBar.MarkActionListener() {
            @Override
            public void onClose() {
                // Hides the bar panel and shows the controller panel, keeping the two opposite.
                barPresenter.hidePanel();
                videoController.setPanelVisible(true);
            }

            @Override
            public void onScreenshot() {
                ScreenshotUtils.saveScreenshot(getSelf());
            }

            @Override
            public void onQuestionMark() {
                int page = videoController.getCurrentPage();
                long curTime = playerPresenter.getElapsedTime();
                markViewModel.addMark(2, page, curTime);
            }

            @Override
            public void onKeyMark() {
                int page = videoController.getCurrentPage();
                long curTime = playerPresenter.getElapsedTime();
                markViewModel.addMark(1, page, curTime);
            }

            @Override
            public void onCustomMark() {
                videoController.setPanelVisible(true);
                int page = videoController.getCurrentPage();
                long curTime = playerPresenter.getElapsedTime();
                // Only custom marks check canMark. Page and time are captured before the
                // input opens, so the mark keeps the moment of the tap, not the moment of
                // submission.
                if (!markViewModel.canMark(curTime)) {
                    UiHelper.showToast("不要频繁标记");
                    return;
                }
                inputComponent.showWithLimit(250, content -> saveCustomMark(markViewModel, page, curTime, content));
            }

            private void saveCustomMark(MarkViewModel viewModel, int page, long curTime, String content) {
                viewModel.addMark(3, page, curTime, content);
            }
        };
        CenterBar centerBar = new CenterBar(true,
                (ViewGroup) findViewById(R.id.video_land_center_bar_container), markActionListener);
        orientationListeners.add(centerBar);
        // Built after every bar it drives; the mark listener above reads barPresenter only when
        // clicked, so the later assignment is in place by then.
        barPresenter = new LiveBarPresenter(this, favoriteViewModel, live,
                this, liveTopBar, liveBottomBarView,
                centerBar, liveBarMoreMenuView, markListView);
        // The presenter is set before bindClicks because the bound click handlers call it.
        liveTopBar.setPresenter(barPresenter).bindClicks();
        liveBarMoreMenuView.bindPresenters(barPresenter, brightnessPresenter, volumePresenter);
        barPresenter.start();
        // Runs after every component has been added to orientationListeners.
        applyOrientation(orientation);

        new VideoGestureDetector(videoArea, new VideoGestureDetector.GestureListener() {
            @Override
            public boolean onSingleTap() {
                // Toggles the bar panel, sets the controller panel to its opposite, and logs only
                // when the bar panel has just become visible.
                barPresenter.togglePanel();
                videoController.setPanelVisible(!barPresenter.isPanelVisible());
                if (barPresenter.isPanelVisible()) {
                    EventTracker.logEvent(40011741L, new Object[]{"course", "直播课"});
                }
                return true;
            }

            @Override
            public void onVolumeChange(float percentage) {
                brightnessView.adjustBrightness(percentage);
            }

            @Override
            public void onProgressChange(float value) {
                volumeView.adjustVolume(value);
            }

            @Override
            public void onUpEvent() {
                // When the finger lifts, the brightness overlay hides and the volume view resets.
                brightnessView.hide();
                volumeView.reset();
            }

            @Override
            public void onBrightnessChange(float value) {}

            @Override
            public boolean onDoubleTap2() {
                return false;
            }
        }).attach();

        // Activity-scoped, so LiveBottomBarView, which asks the same provider for the same
        // activity, gets this instance; each state change reapplies orientation, the full-screen
        // icon and the chat mode.
        viewModel = ViewModelProviders.of(this).get(LiveViewModel.class);
        viewModel.getState().observe(this, new Observer<LiveViewModel.State>() {
            @Override
            public void onChanged(LiveViewModel.State state) {
                if (state.isLandscape()) {
                    enterLandscape();
                } else {
                    enterPortrait();
                }

                liveBottomBarView.setFullScreen(state.isFullScreen());

                // This mode switch runs on every state change, so it can replace the ban mode set
                // earlier by the engine callbacks.
                if (state.isChatEnabled()) {
                    portExploreMessageView.enterNormalMode();
                } else {
                    portExploreMessageView.enterClosedMode();
                }
            }
        });
    }

    private void sendMessage(String content) {
        live.sendChatMessage(content);
    }

    protected void startPlayer() {
        // Does nothing if initPresenters has not run.
        if (playerPresenter != null) {
            playerPresenter.enterRoom(ticket);
        }
    }

    @Override
    public void onLoaded() {
        // A non-cancelable end-of-class dialog; on dismissal it routes to the episode comment
        // page, e.g. kePrefix "abc" and episodeId 12 give "/abc/episode/comment/edit/12".
        new AlertDialog.Builder(this).dialogManager(getDialogManager())
                .title("课程已结束")
                .positiveText(R.string.ok)
                .negativeText("")
                .cancelable(false)
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onDismiss() {
                        RouteRequest.Builder pageRequestBuilder = new RouteRequest.Builder()
                                .setUrl(String.format("/%s/episode/comment/edit/%s", kePrefix, episodeId))
                                .putParam("baseEpisode", episode)
                                .putParam("bizType", episode.getBizType())
                                .putParam("bizId", episode.getBizId())
                                .putParam("from", "live");
                        // redirectUrl is added only when endClassRedirectUrl is not empty.
                        if (CollectionUtils2.isNotEmpty(endClassRedirectUrl)) {
                            pageRequestBuilder.putParam("redirectUrl", endClassRedirectUrl);
                        }
                        Router.getInstance().open(getSelf(), pageRequestBuilder.build());
                        rootContainer.postDelayed(this::finishPage, 300); // 跳转到评价页面的话，300ms后finish当前页面
                    }

                    private void finishPage() {
                        finish();
                    }
                })
                .build().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 201 is the request code canEnterRoom used for the nickname page; a still-empty nickname
        // shows an error instead of retrying.
        if (201 == requestCode) {
            if (StringUtils.isEmpty(UserSession.getInstance().getNickname())) {
                showErrorDialog("没有设置昵称", null);
            } else {
                startVideo();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back asks for confirmation before finishing; in portrait it does not leave
        // but switches to landscape through the view model, which must already exist.
        if (ViewUtils.isLandscapeOrientation(orientation)) {
            AlertDialog.DialogFactory.show(this, getDialogManager(), "",
                    "当前教室正在直播，确定离开吗？",
                    "确认", "返回", true,
                    new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {
                            finish();
                        }
                    }).show();
        } else {
            viewModel.setLandscape(true);
        }
    }

    @Override
    public void onFinish() {
    }
}
