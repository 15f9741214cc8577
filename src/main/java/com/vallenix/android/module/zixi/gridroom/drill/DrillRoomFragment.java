/*
 * Drives a grid study room screen. It reads room and lecture ids from its arguments, fetches
 * lesson details to size the seat grid, and reacts to engine callbacks that report room info, mic
 * changes, ready lists, votes, class start and class end. Shared state such as chatVisible,
 * prepared, readyUserCount and minStartUserCount feeds updateBottomButtons, which relabels the
 * prepare/question button and the start-early control. onActivityCreated builds the message
 * presenter, loads questions, registers callbacks and then loads lesson detail; button listeners
 * are wired only when the engine reports onConnected in live mode or onMediaInfo in offline mode.
 * A per-second timer shows elapsed study time while the fragment is resumed, and a one-shot timer
 * warns ten minutes before the end.
 */
package com.vallenix.android.module.zixi.gridroom.drill;

import android.app.Activity;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.dialog.VerticalAlertDialog;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.common.model.User;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.share.complain.ComplainApi;
import com.vallenix.android.module.video.data.BizAttr;
import com.vallenix.android.module.video.data.GeneralMessage;
import com.vallenix.android.module.video.data.KickUserMessage;
import com.vallenix.android.module.video.data.MediaInfo;
import com.vallenix.android.module.video.data.Message;
import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.data.Speaker;
import com.vallenix.android.module.video.data.UserInfo;
import com.vallenix.android.module.video.engine.EngineCallback;
import com.vallenix.android.module.zixi.R;
import com.vallenix.android.module.zixi.apis.LiveApi;
import com.vallenix.android.module.zixi.apis.ZixiKeApi;
import com.vallenix.android.module.zixi.gridroom.base.OfflineBottomBar;
import com.vallenix.android.module.zixi.gridroom.base.RoomBaseFragment;
import com.vallenix.android.module.zixi.gridroom.chat.RoomMessagePresenter;
import com.vallenix.android.module.zixi.gridroom.data.PraiseStata;
import com.vallenix.android.module.zixi.gridroom.inform.InformUserDialog;
import com.vallenix.android.module.zixi.gridroom.widget.ViewExamQuestionsDialog;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.zixi.common.data.ZixiStudyRoom;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.AutoDismissDialog;
import unnamed.BaseDialog;
import unnamed.CollectionUtils2;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import unnamed.GridDividerDecoration;
import unnamed.GridRoomType;
import unnamed.InformBottomDialog;
import unnamed.IoScheduler;
import unnamed.JsonUtils3;
import unnamed.MainScheduler;
import unnamed.ChatStateListener;
import unnamed.ProxyUtils;
import io.reactivex.Observable;
import unnamed.RoomChatView;
import unnamed.RoomUserStateHelper;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import unnamed.TimeFormatter5;
import unnamed.UserSession;
import unnamed.VoteDialog;

/**
 * Also acts as the chat view's action listener: a long-pressed message opens the report flow for
 * its sender, and onDismiss lets unread messages be counted again.
 */
public class DrillRoomFragment extends RoomBaseFragment implements RoomChatView.ChatActionListener {
    @BindView(R.id.start_early)
    protected TextView startEarly;
    @BindView(R.id.subtitle)
    protected TextView subTitle;
    @BindView(R.id.input_wrapper)
    View inputWrapper;

    @BindView(R.id.video_bar_wrapper)
    protected ViewGroup bottomWrapper;
    /**
     * Created only in offline mode; toggleBottomPanel and onPause check it for null, so live rooms
     * skip all panel logic.
     */
    protected OfflineBottomBar offlineBottomBar;
    /**
     * True once toggleBottomPanel has slid the panel down; the offline onEndClass uses it to bring
     * the panel back.
     */
    protected boolean panelHidden;

    /**
     * Filled from lesson detail; start-early is refused while readyUserCount is below it.
     */
    protected int minStartUserCount;
    /**
     * Seat count from lesson detail, passed to every adapter.setUsers call and used to pick the
     * grid column count.
     */
    protected int userCapacity;
    /**
     * Lesson length in milliseconds, added to startTime to find the end time for the ten-minute
     * reminder.
     */
    protected int durationMillis;
    /**
     * Set from the engine's RoomInfo and sent with prepare, cancelPrepare and the vote request;
     * the field holds 0 until room info arrives.
     */
    protected long roomId;
    /**
     * Whether the server accepted this user's prepare request; the question button sends
     * cancelPrepare when it is true and prepare when it is false.
     */
    protected boolean prepared;
    /**
     * Length of the latest readyUserList attribute, taken from either room info or a biz-attr
     * update.
     */
    protected int readyUserCount;

    protected DrillRoomViewModel viewModel;
    protected DrillRoomAdapter adapter;
    protected VoteDialog voteDialog;
    /**
     * Last list fetched by loadPraiseStats; it is reapplied on each mic approval so newly seated
     * users get their praise state.
     */
    protected List<PraiseStata> praiseStats;
    private long lectureId;
    /**
     * Per-second elapsed timer; onPause disposes it, onResume restarts it, and startElapsedTimer
     * makes no new one while this one is live, so only one ticks at a time.
     */
    private Disposable timerDisposable;
    /**
     * Holds the end-reminder timers so onDestroy can cancel any that are still pending.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Stores the ids under the keys onCreate reads back; the roomId argument goes under zixiId and
     * ends up in lessonId, not in the roomId field.
     */
    public static DrillRoomFragment newInstance(long roomId, long lectureId) {
        DrillRoomFragment fragment = new DrillRoomFragment();
        Bundle args = new Bundle();
        args.putLong("zixiId", roomId);
        args.putLong("user_lecture_id", lectureId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, lessonId and lectureId keep their default values.
        if (args != null) {
            lessonId = args.getLong("zixiId");
            lectureId = args.getLong("user_lecture_id");
        }
        // The room type builds the view model from the activity; the cast requires it to produce a
        // DrillRoomViewModel.
        GridRoomType type = GridRoomType.getRoomType(getActivity());
        viewModel = (DrillRoomViewModel) type.createViewModel(requireActivity());
        // viewMode is set to the logged-in user id and compared against engine user ids to
        // recognise the local user; it is left unchanged when no one is logged in.
        if (UserSession.getInstance().isLogin()) {
            viewMode = UserSession.getInstance().getUserId();
        }
    }

    /**
     * Wires the audio, question and chat buttons and the questions observer, and shows the waiting
     * state in live rooms; it is called from onConnected in live mode or onMediaInfo in offline
     * mode.
     */
    protected void setupListeners() {
        audioBtn.setOnClickListener(view -> {
            // Before class starts, chatVisible is false, so the audio button only shows a
            // two-second notice.
            if (!chatVisible) {
                new AutoDismissDialog.Builder(
                        getContext(),
                        ((BaseActivity) requireActivity()).getDialogManager()
                ).setContent("自习开始后才可打开语音")
                        .setWidthRatio(.5f)
                        .setDuration(2, TimeUnit.SECONDS)
                        .build().show();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // audioEnabled is set true by onMuteMic or updateSpeakingState when the local user's
            // audio is closed, and here it blocks toggling the player.
            if (audioEnabled) {
                ToastUtils.showLong("你已被老师禁言，无法操作。");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // loaded is the last mute value that setMicState recorded for the local user; the
            // click pauses the player when it is true and plays otherwise.
            if (loaded) {
                viewModel.getPlayer().pause();
            } else {
                viewModel.getPlayer().play();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        viewQuestion.setOnClickListener(view -> {
            // After class start the button reloads and shows the questions; before that it acts as
            // prepare or cancel-prepare, depending on prepared.
            if (chatVisible) {
                viewModel.loadQuestions(new Boolean[]{true}, true);
            } else {
                requestPrepare(prepared);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        chat.setOnClickListener(view -> {
            // The presenter is built in onActivityCreated, so a click before then does nothing
            // beyond tracking.
            if (messagePresenter == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // Opening chat resets the unread count and sets muted, so onChatMessagedReceived stops
            // counting until onDismiss clears the flag.
            tabIndex = 0;
            muted = true;
            imUnreadNum.setVisibility(View.GONE);
            questionPresenter = new RoomChatView(messagePresenter, getView().findViewById(R.id.chat_view), this);
            questionPresenter.show((FbActivity) requireActivity(), this);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // Each change to the questions data opens or refreshes the questions dialog.
        viewModel.getQuestionsLiveData().observe(this, questions -> showExamQuestions());
        // Only live rooms get the waiting subtitle, the back-press handling and the start-early
        // button.
        if (!viewModel.isOffline()) {
            showWaitingState();
        }
    }

    @Override
    public void onDismiss() {
        muted = false;
    }

    /**
     * The view takes focus so its key listener receives back presses. Both back paths ask for
     * confirmation only after class has started; before that they return false and the default
     * back behaviour runs.
     */
    protected void showWaitingState() {
        subTitle.setText("等待所有人准备");
        View view = getView();
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener((v, keyCode, event) -> {
            if (chatVisible && event.getAction() == KeyEvent.ACTION_UP &&
                    keyCode == KeyEvent.KEYCODE_BACK) {
                showLeaveConfirm();
                return true;
            }
            return false;
        });
        titleBar.setClickListener(new TitleBar.ClickListener() {
            @Override
            public boolean onBackClick() {
                if (chatVisible) {
                    showLeaveConfirm();
                    return true;
                }
                return false;
            }
        });
        startEarly.setOnClickListener(v -> {
            // Start-early is refused below the minimum: with minStartUserCount 3 and 2 users
            // ready, the notice shows and no vote starts.
            if (readyUserCount < minStartUserCount) {
                new AutoDismissDialog.Builder(getContext(), ((BaseActivity) requireActivity()).getDialogManager())
                        .setContent("当前准备人数未达到最低人数，不可提前开始")
                        .setWidthRatio(.7f)
                        .setDuration(2, TimeUnit.SECONDS)
                        .build().show();
            } else {
                // An existing vote dialog is shown again instead of starting a new vote.
                if (voteDialog != null) {
                    voteDialog.show();
                } else {
                    // The confirm action sits on the negative button; it creates the vote dialog
                    // with autoAgree true and a null user list, then shows it.
                    new AlertDialog.Builder(getContext())
                            .dialogManager(((BaseActivity) requireActivity()).getDialogManager())
                            .message("发起提前开始后，未同意者将会被移除房间")
                            .positiveText("暂不发起")
                            .negativeText("确认")
                            .cancelable(false)
                            .listener(new AlertDialog.ButtonListener() {
                                @Override
                                public void onNegative() {
                                    updateVoteDialog(null, true, true);
                                }
                            })
                            .build().show();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        View root = inflater.inflate(
                R.layout.zixi_drill_room_grid_layout_fragment,
                container,
                false
        );
        // ButterKnife fills the annotated views from this root, so they are null before this call.
        ButterKnife.bind(this, root);
        titleBar.setRightTextColor(R.color.zixi_room_time_color);
        ViewGroup.LayoutParams params = titleBar.getRightImgageView().getLayoutParams();
        // Margins are cleared only when the right icon uses constraint layout params; other param
        // types are left as they are.
        if (params instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) params).setMargins(0, 0, 0, 0);
            titleBar.getRightImgageView().setLayoutParams(params);
        }
        // Praise, report and empty-seat taps come back to this fragment; an empty-seat tap toggles
        // the panel, which does nothing in live mode because offlineBottomBar is null there.
        adapter = new DrillRoomAdapter(new DrillRoomAdapter.ActionListener() {
            @Override
            public void onPraiseClick(ZixiStudyRoom.RoomUser user) {
                praiseUser(user);
            }

            @Override
            public void onMoreClick(ZixiStudyRoom.RoomUser user) {
                onReportRequested(user);
            }

            @Override
            public void onEmptySeatClick() {
                toggleBottomPanel();
            }
        }, viewModel.getPlayer());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridDividerDecoration());
        if (viewModel.isOffline()) {
            setupOfflineMode(root);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        // Clearing the adapter removes the RecyclerView's link to it before the view is torn down.
        recyclerView.setAdapter(null);
        super.onDestroyView();
    }

    private void setupOfflineMode(View root) {
        // The bottom bar drives the shared player and gets a callback that does nothing.
        offlineBottomBar = new OfflineBottomBar(
                bottomWrapper,
                viewModel.getPlayer(),
                DrillRoomFragment::consumeBoolean
        );
        titleBar.getRightImgageView().setVisibility(View.GONE);
        audioBtn.setVisibility(View.GONE);
        inputWrapper.setVisibility(View.GONE);
        // In offline mode any tap on the root view slides the bottom panel in or out.
        root.setOnClickListener(view -> {
            toggleBottomPanel();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    protected void toggleBottomPanel() {
        if (offlineBottomBar == null) {
            return;
        }
        // The panel moves to twice its height when panelHidden is false, and back to 0 when it is
        // true, then the flag flips. For example, a height of 120 px gives a translation of 240
        // px.
        int translationY = (bottomWrapper.getHeight() << 1);
        bottomWrapper.animate().translationY(panelHidden ? 0 : translationY).start();
        panelHidden = !panelHidden;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter needs the player's active engine, so the view model from onCreate must
        // already exist.
        messagePresenter = new RoomMessagePresenter(
                (FbActivity) requireActivity(),
                viewModel.getPlayer().getActiveEngine()
        );
        messagePresenter.setView(ProxyUtils.wrap(null, ChatStateListener.class));
        // Questions are loaded here with false as the second argument, while the question button
        // and the countdown pass true.
        viewModel.loadQuestions(new Boolean[]{true}, false);
        // Callbacks are registered before lesson detail is requested.
        setupEngineCallbacks();
        loadLessonDetail(lessonId);
    }

    /**
     * Registers the callback shared by both modes, then adds one more callback set, chosen by
     * isOffline.
     */
    protected void setupEngineCallbacks() {
        viewModel.getPlayer().addEngineCallback(new EngineCallback() {
            @Override
            public void onRoomInfo(RoomInfo roomInfo) {
                roomId = roomInfo.getRoomId();
                // Speaker and ready-state parsing runs on an io thread; the seat refresh and
                // class-start checks then run on the main thread.
                Single.create((SingleEmitter<Boolean> emitter) -> {
                    List<Speaker> speakerList = roomInfo.getSpeakingUserList();
                    updateSpeakingState(speakerList);
                    viewModel.syncSpeakerAudio(speakerList);
                    // readyUserList is parsed into a long array of user ids; if parsing fails the
                    // error is logged and the count and ready marks stay as they were.
                    if (roomInfo.getBizAttr("readyUserList") != null) {
                        try {
                            long[] userIds = JsonUtils3.fromJson(
                                    roomInfo.getBizAttr("readyUserList").value,
                                    long[].class
                            );
                            // For example, three ready ids give a readyUserCount of 3.
                            readyUserCount = userIds.length;
                            RoomUserStateHelper.updateReadyState(
                                    viewModel.getUserMap(), userIds, this::refreshRoomUsers
                            );
                        } catch (Exception exception) {
                            Log.e("OnRoomEvent:", exception.getMessage());
                        }
                    }
                    // The exception is caught above, so success is still signalled and the
                    // main-thread step runs even when parsing failed.
                    emitter.onSuccess(true);
                }).subscribeOn(IoScheduler.io())
                        .observeOn(MainScheduler.main())
                        .subscribe((Boolean success) -> onRoomReady(roomInfo, success));
            }

            private void refreshRoomUsers(Boolean done) {
                adapter.setUsers(
                        viewModel.getUsers(),
                        userCapacity,
                        chatVisible
                );
            }

            private void onRoomReady(RoomInfo roomInfo, Boolean success) throws Exception {
                adapter.setUsers(
                        viewModel.getUsers(),
                        userCapacity,
                        chatVisible
                );
                // When room info reports that class has started, chat becomes visible, praise
                // stats load and, in live mode only, the elapsed timer starts from the server's
                // start time.
                if (roomInfo.isClassStart()) {
                    chatVisible = true;
                    loadPraiseStats();
                    if (!viewModel.isOffline()) {
                        startTime = roomInfo.getStartTime();
                        startElapsedTimer(startTime);
                    }
                }
                updateBottomButtons();
            }

            @Override
            public void onError(int errCode) {
                Log.e("Liveinfo", "startTime：" + startTime);
            }

            @Override
            public void onMicApproved(
                    UserInfo userInfo,
                    int snapshotId,
                    boolean audioOpen,
                    boolean videoOpen,
                    boolean openCloudVideo,
                    boolean isSyncPush
            ) {
                Log.e("Liveinfo", "onMicApproved：" + snapshotId + " uid: " + userInfo.getId());
                // A newly approved mic refreshes speaker audio from the engine's current room info
                // and reapplies the cached praise stats to the seats.
                viewModel.syncSpeakerAudio(viewModel.getPlayer().getActiveEngine()
                        .getRoomInfo().getSpeakingUserList());
                refreshPraise(praiseStats);
                // The player starts only when the approved user is the local user.
                if (userInfo.getId() == viewMode) {
                    viewModel.getPlayer().play();
                }
            }

            @Override
            public void onMicCanceled(int snapshotId, int userId) {
                // The user map is keyed by the user id as a Long; removing the entry and
                // refreshing the adapter clears that seat.
                viewModel.getUserMap().remove(Long.valueOf(userId));
                adapter.setUsers(
                        viewModel.getUsers(),
                        userCapacity,
                        chatVisible
                );
                Log.e("Liveinfo", "onMicCanceled：" + snapshotId + " " + userId);
                // In a live room after class start, a user map with one or fewer entries triggers
                // the dialog offering to change rooms.
                if (!viewModel.isOffline() && chatVisible &&
                        viewModel.getUserMap().size() <= 1) {
                    showChangeRoomDialog();
                }
            }

            @Override
            public void onRunAsync(long deltaTime) {
                // The seek is posted to the UI thread and runs only while the fragment is resumed;
                // offsets that arrive while it is paused are dropped.
                if (isResumed()) {
                    requireActivity().runOnUiThread(() -> seekPlayer(deltaTime));
                }
            }

            private void seekPlayer(long deltaTime) {
                viewModel.getPlayer().seek((int) deltaTime);
            }

            @Override
            public void onChatMessagedReceived(Message message) {
                Log.e("Liveinfo", "onChatMessagedReceived");
                // While the chat panel is open, muted is true and messages are not counted;
                // otherwise tabIndex increments and becomes the badge text, so a third message
                // shows 3.
                if (muted) {
                    return;
                }
                tabIndex++;
                imUnreadNum.setVisibility(View.VISIBLE);
                imUnreadNum.setText(String.valueOf(tabIndex));
            }

            @Override
            public void onDeviceEvent(int snapshotId, boolean mute, boolean publishing) {
                onDeviceEvent2(snapshotId, mute, publishing);
            }

            @Override
            public void onGeneralMsgPkt(GeneralMessage message) {
                // Only messageType 4 reloads praise stats; other general messages are ignored.
                if (message.messageType == 4) {
                    loadPraiseStats();
                }
            }

            @Override
            public void onConnected() {

            }
        });
        if (viewModel.isOffline()) {
            setupPreviewCallbacks();
        } else {
            setupStudentCallbacks();
        }
    }

    /**
     * Live-mode callbacks: listeners are wired on connect, and class start, class end, kicks, mic
     * mutes and biz attributes drive the room state.
     */
    protected void setupStudentCallbacks() {
        viewModel.getPlayer().addEngineCallback(new EngineCallback() {
            @Override
            public void onConnected() {
                setupListeners();
            }

            @Override
            public void onStartClass(long userId) {
                // The parameter named userId is stored as startTime, the class start that the
                // elapsed timer and end reminder measure from.
                startTime = userId;
                // Playback starts one second after the start event, posted on the fragment's view.
                getView().postDelayed(this::startPlayback, 1000);
                beginClassCountdown();
                Log.e("Liveinfo", "startTime：" + userId);
            }

            private void startPlayback() {
                viewModel.getPlayer().play();
            }

            @Override
            public void onEndClass() {
                showEndClassDialog();
            }

            @Override
            public void onKickUserPkt(KickUserMessage message) {
                User user = UserSession.getInstance().getLoginUser();
                // Only a kick aimed at the logged-in user shows the notice and closes the
                // activity; kicks of other users are ignored here.
                if (message.targetUser != null && user != null &&
                        message.targetUser.getId() == user.getId()) {
                    ToastUtils.showLong("您未同意自习开始，已被移出房间");
                    requireActivity().finish();
                }
            }

            @Override
            public void onMuteMic(int id, boolean mute) {
                // An id of 0 or the local user id updates audioEnabled, and an unmute for those
                // ids returns early, so their icon and seat change only on a mute; other ids reach
                // setMicState on both mute and unmute.
                if (id == 0 || id == viewMode) {
                    audioEnabled = mute;
                    if (!mute) {
                        return;
                    }
                }
                setMicState(id, mute);
                Log.e("Liveinfo", "onMicMute：" + id + " " + mute);
            }

            @Override
            public void onBizAttrAction(BizAttr bizAttr) {
                handleBizAttr(bizAttr);
            }
        });
    }

    /**
     * Offline-mode callbacks: media info rewinds the player to 0 and wires the listeners, and
     * class start only sets chatVisible.
     */
    protected void setupPreviewCallbacks() {
        viewModel.getPlayer().addEngineCallback(new EngineCallback() {
            @Override
            public void onMediaInfo(MediaInfo mediaInfo) {
                viewModel.getPlayer().seek(0);
                setupListeners();
            }

            @Override
            public void onStartClass(long classId) {
                chatVisible = true;
                Log.e("Liveinfo", "startTime：" + classId);
            }

            @Override
            public void onEndClass() {
                // When playback ends, item 0 is redrawn, and the bottom bar is toggled and told to
                // auto-play only while panelHidden is true.
                adapter.notifyItemChanged(0);
                if (panelHidden) {
                    toggleBottomPanel();
                    offlineBottomBar.autoPlay();
                }
            }
        });
    }

    /**
     * The value is parsed as a long array before the key is checked, so a value under any key that
     * does not parse is logged and ignored; keys other than readyUserList and vote are parsed and
     * then dropped.
     */
    private void handleBizAttr(BizAttr bizAttr) {
        String key = bizAttr.getKey();
        try {
            long[] userIds = JsonUtils3.fromJson(bizAttr.getValue(), long[].class);
            if ("readyUserList".equals(key)) {
                readyUserCount = userIds.length;
                RoomUserStateHelper.updateReadyState(
                        viewModel.getUserMap(),
                        userIds,
                        this::refreshAdapter
                );
                // The buttons refresh right after the count changes, so start-early reflects the
                // new ready total.
                updateBottomButtons();
            } else if ("vote".equals(key)) {
                // For a vote, the ids are resolved to room users and passed to the vote dialog;
                // action 1 keeps the dialog shown and any other action dismisses it.
                RoomUserStateHelper.getUsersByIds(
                        viewModel.getUserMap(),
                        userIds,
                        (List<ZixiStudyRoom.RoomUser> roomUserList) -> onVoteResult(bizAttr, roomUserList)
                );
            }
        } catch (Exception exception) {
            Log.e("OnRoomEvent:", exception.getMessage());
        }
    }

    private void refreshAdapter(Boolean done) {
        adapter.setUsers(viewModel.getUsers(), userCapacity, chatVisible);
    }

    private void onVoteResult(BizAttr bizAttr, List<ZixiStudyRoom.RoomUser> roomUserList) {
        // Server-driven vote updates always pass autoAgree as false.
        updateVoteDialog(roomUserList, false, bizAttr.getAction() == 1);
    }

    /**
     * Scans the speaker list for the local user and sets audioEnabled to true when that speaker's
     * audio is closed; a null list, or a list without the local user, leaves it unchanged.
     */
    protected void updateSpeakingState(List<Speaker> speakingList) {
        if (speakingList == null) {
            return;
        }
        for (Speaker speaker : speakingList) {
            if (speaker.getId() == viewMode) {
                audioEnabled = !speaker.isAudioOpen();
            }
        }
    }

    /**
     * Creates the vote dialog on first use, sized to the current user map and bound to a
     * voteStartClass request for roomId. With show false the dialog is dismissed and cleared, even
     * if it was just created, so the user list is applied only while the dialog stays open.
     */
    protected void updateVoteDialog(
            List<ZixiStudyRoom.RoomUser> roomUserList,
            boolean autoAgree,
            boolean show
    ) {
        if (voteDialog == null) {
            voteDialog = new VoteDialog<>(
                    requireContext(),
                    ((BaseActivity) requireActivity()).getDialogManager(),
                    null,
                    viewModel.getUserMap().size(),
                    LiveApi.create().voteStartClass(roomId),
                    autoAgree
            );
        }
        if (!show) {
            voteDialog.dismiss();
            voteDialog = null;
        } else if (!voteDialog.isShowing()) {
            voteDialog.show();
        }
        if (voteDialog != null) {
            voteDialog.setUsers(roomUserList);
        }
    }

    /**
     * Maps a user id to an adapter position through getMicIdByUserId and returns the holder only
     * if that position is laid out and is a student seat; negative positions and seats that are
     * not bound give null.
     */
    @Nullable
    private DrillRoomAdapter.StudentLiveViewHolder findStudentViewHolder(int userId) {
        int index = adapter.getMicIdByUserId(userId);
        if (index >= 0) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
            if (holder instanceof DrillRoomAdapter.StudentLiveViewHolder) {
                return (DrillRoomAdapter.StudentLiveViewHolder) holder;
            }
        }
        return null;
    }

    /**
     * Device events affect only seats that are currently bound, and the negation of mute is passed
     * on to setMicState.
     */
    protected void onDeviceEvent2(int snapshotId, boolean mute, boolean publishing) {
        if (findStudentViewHolder(snapshotId) != null) {
            setMicState(snapshotId, !mute);
        }
    }

    /**
     * For the local user this records the state in loaded and swaps the audio button icon; for any
     * user it updates the mute mark on the visible seat.
     */
    private void setMicState(int userId, boolean mute) {
        if (userId == this.viewMode) {
            loaded = mute;
            if (mute) {
                audioBtn.setImageResource(R.drawable.zixi_audio_off_icon);
            } else {
                audioBtn.setImageResource(R.drawable.zixi_audio_open_icon);
            }
        }
        DrillRoomAdapter.StudentLiveViewHolder item = findStudentViewHolder(userId);
        if (item != null) {
            item.setMute(mute);
        }
    }

    /**
     * Fetches lesson detail for lectureId and the given episode, then sets the duration, capacity
     * and minimum, builds the grid and refreshes the seats and buttons. A failure shows a toast
     * and closes the activity.
     */
    protected void loadLessonDetail(long episodeId) {
        ZixiKeApi.create().getExerciseRoomDetail(lectureId, episodeId)
                .observeOn(IoScheduler.io())
                .observeOn(MainScheduler.main())
                .subscribe(new ApiObserverNew<BaseRsp<LessonData>>() {
                    @Override
                    public void onData(BaseRsp<LessonData> baseRsp) {
                        LessonData data = baseRsp.getData();
                        // A null payload returns early and leaves the grid without a layout
                        // manager.
                        if (data == null) {
                            return;
                        }
                        // Minutes become milliseconds: 30 minutes gives 1,800,000.
                        durationMillis = data.getDurationMinutes() * 60 * 1000;
                        viewModel.setEpisode(data.getEpisode());
                        userCapacity = data.getUserCapacity();
                        minStartUserCount = data.getMinStartUserCount();
                        // A capacity of 6 gives three columns and a capacity of 4 gives two;
                        // orientation 1 is GridLayoutManager's vertical value.
                        int columnCount = userCapacity > 4 ? 3 : 2;
                        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), columnCount, 1, false);
                        recyclerView.setLayoutManager(layoutManager);
                        titleBar.setTitle(data.getTitle());
                        adapter.setUsers(
                                viewModel.getUsers(),
                                userCapacity,
                                chatVisible
                        );
                        updateBottomButtons();
                        // A positive class start time means the class has already begun; its end
                        // is the start plus the duration, and scheduleEndReminder fires ten
                        // minutes before that.
                        if (data.getClassStartTime() > 0) {
                            scheduleEndReminder(
                                    data.getClassStartTime() +
                                            data.getDurationMinutes() * 60 * 1000);
                        }
                    }

                    @Override
                    public void handleError(Throwable exception) {
                        super.handleError(exception);
                        ToastUtils.showShort(R.string.load_data_fail);
                        requireActivity().finish();
                    }
                });
    }

    /**
     * Marks the class as started, schedules the ten-minute warning from startTime plus
     * durationMillis, and shows a five-second countdown that cannot be cancelled. When the
     * countdown finishes, the elapsed timer starts, the seats redraw with chat visible and the
     * questions are shown.
     */
    private void beginClassCountdown() {
        chatVisible = true;
        updateBottomButtons();
        scheduleEndReminder(startTime + durationMillis);
        AutoDismissDialog countdownDialog = new AutoDismissDialog
                .Builder(
                requireContext(),
                ((BaseActivity) requireActivity()).getDialogManager())
                .setTitle("5s")
                .setContent("开始发题")
                .setWidthRatio(.3f)
                .setCancelable(false)
                .setListener(new BaseDialog.DialogListener() {
                    @Override
                    public void onFinish() {
                        startElapsedTimer(startTime);
                        adapter.setUsers(
                                viewModel.getUsers(),
                                userCapacity,
                                chatVisible
                        );
                        viewModel.loadQuestions(new Boolean[]{true}, true);
                    }
                })
                .setDuration(5, TimeUnit.SECONDS)
                .build();
        countdownDialog.show();
        countdownDialog.startCountdown(5);
    }

    /**
     * Offers a single exit button and sets RESULT_OK before finishing, so the calling activity
     * receives an OK result when the class ends.
     */
    private void showEndClassDialog() {
        new VerticalAlertDialog.Builder(requireContext())
                .setDialogManager(((BaseActivity) requireActivity()).getDialogManager())
                .setMessage("本场自习结束")
                .setPositiveText("退出")
                .setNegativeText(null)
                .setCancelable2(false)
                .setListener(new VerticalAlertDialog.DialogButtonListener() {
                    @Override
                    public void onPositive() {
                        requireActivity().setResult(Activity.RESULT_OK);
                        requireActivity().finish();
                    }
                }).create().show();
    }

    /**
     * Ticks every second starting at 0 on the computation scheduler and updates the subtitle on
     * the main thread; a call while a timer is live is ignored, even if it passes a different
     * start time.
     */
    public void startElapsedTimer(long elapsedTime) {
        if (timerDisposable == null ||
                timerDisposable.isDisposed()) {
            timerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .subscribeOn(IoScheduler.computation())
                    .observeOn(MainScheduler.main())
                    .subscribe(
                            (Long index) ->
                                    updateElapsedText(elapsedTime, index)
                    );
        }
    }

    /**
     * The tick index is ignored and the time is recomputed from the wall clock on each tick, so
     * the display is correct again after a pause; a start 65,000 ms ago formats 65000.
     */
    private void updateElapsedText(long elapsedTime, Long index) throws Exception {
        subTitle.setText(
                String.format(
                        "自习时间：%s",
                        TimeFormatter5.formatDuration(System.currentTimeMillis() - elapsedTime)
                )
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // startTime stays 0 until a class start is known, so no timer runs before then.
        if (startTime > 0) {
            startElapsedTimer(startTime);
        }
    }

    @Override
    public void onPause() {
        // Stopping the timer here pairs with the restart in onResume.
        if (timerDisposable != null &&
                !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        if (offlineBottomBar != null) {
            offlineBottomBar.autoPlay();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Cancels any end reminders that are still pending.
        disposables.dispose();
        super.onDestroy();
    }

    /**
     * Leaving sits on the negative button; the cancel button only closes the dialog.
     */
    protected void showLeaveConfirm() {
        new AlertDialog.Builder(getContext())
                .dialogManager(((BaseActivity) requireActivity()).getDialogManager())
                .message("自习正在进行中，不建议提前离场")
                .positiveText("取消")
                .negativeText("离开")
                .cancelable(false)
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onNegative() {
                        requireActivity().finish();
                    }
                })
                .build().show();
    }

    /**
     * Choosing to change rooms closes the activity; choosing to wait keeps the user in this room.
     */
    protected void showChangeRoomDialog() {
        new AlertDialog.Builder(getContext())
                .dialogManager(((BaseActivity) requireActivity()).getDialogManager())
                .message("您的同学均已离场，是否更换其他教室？")
                .positiveText("更换")
                .negativeText("等待")
                .cancelable(false)
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        requireActivity().finish();
                    }
                })
                .build().show();
    }

    /**
     * Builds the dialog once with its number list hidden, then pushes the current questions into
     * it and shows it if it is not already visible.
     */
    private void showExamQuestions() {
        if (questionsDialog == null) {
            questionsDialog = new ViewExamQuestionsDialog(
                    requireContext(),
                    ((BaseActivity) requireActivity()).getDialogManager(), false
            );
            questionsDialog.setNumberListVisible(false);
        }
        questionsDialog.showQuestions(viewModel.getQuestionsLiveData().getValue());
        if (!questionsDialog.isShowing()) {
            questionsDialog.show();
        }
    }

    /**
     * Sends cancelPrepare when cancel is true and prepare otherwise, for roomId and the local
     * user; prepared changes only after a successful response, so a failed request leaves the
     * button as it was.
     */
    protected void requestPrepare(boolean cancel) {
        (cancel ? LiveApi.create().cancelPrepare(roomId, viewMode) :
                LiveApi.create().prepare(roomId, viewMode))
                .subscribe(new ApiObserverNew<BaseRsp<String>>() {
                    @Override
                    public void onData(BaseRsp<String> stringBaseRsp) {
                        prepared = !cancel;
                        updateBottomButtons();
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                    }
                });
    }

    /**
     * After class start the button becomes a gray questions button and start-early is hidden.
     * Before that, prepared shows a blue cancel state, unprepared live rooms show the gray prepare
     * state, and offline rooms only change the label and keep their earlier styling.
     */
    protected void updateBottomButtons() {
        if (chatVisible) {
            viewQuestion.setText("题目");
            viewQuestion.setBackgroundResource(R.drawable.bg_round_gray_17);
            viewQuestion.setTextColor(0xFF6E7CA9);
            startEarly.setVisibility(View.GONE);
        } else {
            if (prepared) {
                viewQuestion.setText("取消准备");
                viewQuestion.setBackgroundResource(R.drawable.dialog_btn_blue);
                viewQuestion.setTextColor(0xFFFFFFFF);
            } else {
                if (viewModel.isOffline()) {
                    viewQuestion.setText("查看题目");
                } else {
                    viewQuestion.setText("准备");
                    viewQuestion.setBackgroundResource(R.drawable.bg_round_gray_17);
                    viewQuestion.setTextColor(0xFF6E7CA9);
                }
            }
            // Below the minimum, start-early is greyed and not clickable: 2 ready against a
            // minimum of 3 is grey, while 3 of 3 is active.
            if (viewModel.isOffline()) {
                startEarly.setVisibility(View.GONE);
            } else if (readyUserCount < minStartUserCount) {
                startEarly.setTextColor(0x666E7CA9);
                startEarly.setClickable(false);
            } else {
                startEarly.setTextColor(0xFF6E7CA9);
                startEarly.setClickable(true);
            }
        }
    }

    /**
     * Toggles praise: status is -1 when the user is already praised and 1 otherwise. The response
     * body is not used here.
     */
    protected void praiseUser(ZixiStudyRoom.RoomUser user) {
        Map<String, Object> params = new ArrayMap<>();
        params.put("lessonId", lessonId);
        params.put("praisedUserId", user.getId());
        params.put("status", user.praise ? "-1" : "1");
        params.put("userLectureId", lectureId);
        ZixiKeApi.create().praiseExerciseRoomUser(params).subscribe(new ApiObserverNew<BaseRsp<Boolean>>() {
            @Override
            public void onData(BaseRsp<Boolean> booleanBaseRsp) {
            }
        });
    }

    protected void loadPraiseStats() {
        // Fetches praise stats for the lecture and lesson, caches them in praiseStats and applies
        // them to the seats.
        ZixiKeApi.create().getExerciseRoomPriseStat(lectureId, lessonId).subscribe(new ApiObserverNew<BaseRsp<List<PraiseStata>>>() {
            @Override
            public void onData(BaseRsp<List<PraiseStata>> listBaseRsp) {
                praiseStats = listBaseRsp.getData();
                refreshPraise(praiseStats);
            }
        });
    }

    /**
     * Applies the stats to the user map together with viewMode, and the helper's callback redraws
     * the seats.
     */
    protected void refreshPraise(List<PraiseStata> stats) {
        RoomUserStateHelper.updatePraise(
                viewModel.getUserMap(), stats,
                viewMode,
                this::refreshAdapterAfterPrepare
        );
    }

    private void refreshAdapterAfterPrepare(Boolean done) {
        adapter.setUsers(
                viewModel.getUsers(),
                userCapacity,
                chatVisible
        );
    }

    /**
     * The sheet's positive action fetches report tags before the report dialog opens.
     */
    private void onReportRequested(ZixiStudyRoom.RoomUser user) {
        new InformBottomDialog(
                requireContext(),
                ((BaseActivity) requireActivity()).getDialogManager(),
                new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        loadReportTags(user);
                    }
                }
        ).show();
    }

    private void loadReportTags(ZixiStudyRoom.RoomUser user) {
        // Category 10 is used both here and in submitReport; when the tag list is empty no dialog
        // opens.
        ComplainApi.getInstance().videoReportTags(10).subscribe(new ApiObserverNew<BaseRsp<List<String>>>() {
            @Override
            public void onData(BaseRsp<List<String>> listBaseRsp) {
                if (CollectionUtils2.isEmpty(listBaseRsp.getData())) {
                    return;
                }
                List<String> list = listBaseRsp.getData();
                new InformUserDialog(
                        requireContext(),
                        ((BaseActivity) requireActivity()).getDialogManager(),
                        user.getId(),
                        user.getAvatarUrl(),
                        user.getNickName(),
                        list.toArray(new String[list.size()]),
                        (userId, tag) -> submitReport(userId, tag)
                ).show();
            }
        });
    }

    /**
     * The reported item is keyed as lessonId_userId, so lesson 12 and user 34 give 12_34.
     */
    private void submitReport(long userId, String tag) {
        ComplainApi.getInstance().videoReport(
                10,
                String.format("%d_%d", lessonId, userId),
                tag,
                null

        ).subscribe(new ApiObserverNew<BaseRsp<Boolean>>() {
            @Override
            public void onData(BaseRsp<Boolean> booleanBaseRsp) {
                ToastUtils.showLong("举报成功");
            }
        });
    }

    /**
     * Fires ten minutes before endTime. An end 25 minutes away waits 15 minutes, while an end
     * already within ten minutes schedules nothing.
     */
    protected void scheduleEndReminder(long endTime) {
        long delay = endTime - (10 * 60 * 1000) - System.currentTimeMillis();
        if (delay <= 0) {
            return;
        }
        Disposable disposable = Single.timer(delay, TimeUnit.MILLISECONDS)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.main())
                .subscribe(this::showEndReminder);
        disposables.add(disposable);
    }

    private void showEndReminder(Long tick) throws Exception {
        new AutoDismissDialog.Builder(requireContext(), ((BaseActivity) requireActivity()).getDialogManager())
                .setContent("距离本场自习结束还有10分钟")
                .setWidthRatio(.6f)
                .setDuration(1, TimeUnit.SECONDS)
                .build().show();
    }

    /**
     * Callback handed to the offline bottom bar that does nothing.
     */
    private static void consumeBoolean(Boolean playing) {
    }

    /**
     * A long press on a chat message skips the confirmation sheet and goes straight to loading
     * tags for the message's sender.
     */
    @Override
    public void onMessageLongClick(Message message) {
        loadReportTags(ZixiStudyRoom.RoomUser.toRoomUser(message.getUser()));
    }
}
