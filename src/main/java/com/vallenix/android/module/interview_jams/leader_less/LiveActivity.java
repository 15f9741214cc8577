/*
 * Runs the live session screen: it builds a Live engine, uses an EpisodeEnterViewModel ticket to
 * enter the room, then has a LiveRoomViewModel load room data and questions, and hides the loading
 * view once the questions arrive. Each non-null onRoomInfo drives the cover, the elapsed-time
 * label and the user's own mic button, and a one-time audio setup runs on the first of them. A
 * foreground/background listener registered in onCreate and removed in onDestroy switches video
 * capture, and videoCaptureOn keeps each switch from repeating. Leaving and class end both go
 * through dialogs, and class end can open the exam report for the current user.
 */
package com.vallenix.android.module.interview_jams.leader_less;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.module.interview_jams.interview.data.InterviewRoomInfo;
import com.vallenix.android.module.interview_jams.leader_less.api.LeaderLessApis;
import com.vallenix.android.module.interview_jams.leader_less.view.chat.ChatView;
import com.vallenix.android.module.video.api.VideoStatisticsApi;
import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.data.Speaker;
import com.vallenix.android.module.video.data.Ticket;
import com.vallenix.android.module.video.engine.BaseEngine;
import com.vallenix.android.module.video.engine.CoreDispatcher;
import com.vallenix.android.module.video.engine.EngineCallback;
import com.vallenix.android.module.video.engine.Live;
import com.vallenix.android.module.video.refact.webrtc.explore.view.message.MessageInputView;
import com.vallenix.android.question.common.data.MixQuestionWrapper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import unnamed.AppChannel;
import unnamed.AppContext;
import unnamed.ChatMessages;
import unnamed.EpisodeEnterViewModel;
import unnamed.InterviewMockRouter;
import unnamed.JsonUtils;
import unnamed.LiveRoomViewModel;
import unnamed.KeyboardUtils;
import android.text.TextUtils;
import unnamed.TickTimer;
import unnamed.TimeFormatter;
import unnamed.UserSession;
import unnamed.VideoStatisticsLogger;
import androidx.lifecycle.ViewModelProviders;

public class LiveActivity extends BaseActivity {

    @BindView(R.id.root_container)
    ViewGroup rootContainer;
    @BindView(R.id.mine_mic_btn)
    ImageView mineMicBtn;

    @BindView(R.id.cover_group)
    Group coverGroup;
    @BindView(R.id.start_time)
    TextView startTimeView;

    @BindView(R.id.message_input_view)
    protected MessageInputView messageInputView;

    private Live liveEngine;
    private EpisodeEnterViewModel ticketViewModel;
    private LiveRoomViewModel roomInfoViewModel;

    /**
     * Created by the first non-null onRoomInfo and kept until onDestroy; the null check there
     * keeps a second timer from being started.
     */
    private TickTimer elapsedTimer;

    /**
     * Stays true until the first non-null onRoomInfo completes, so mic muting, the teacher audio
     * filter and audio stats collection run once.
     */
    private boolean firstLoad = true;

    /**
     * Kept in a field so that onDestroy unregisters the same instance that onCreate registered.
     */
    private AppContext.StatusListener statusListener;

    /**
     * The elapsed-time timer is cancelled and cleared here so it stops updating startTimeView once
     * the screen is gone. The app status listener is unregistered likewise.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (elapsedTimer != null) {
            elapsedTimer.cancel();
            elapsedTimer = null;
        }
        AppChannel.unregisterStatusListener(statusListener);
    }

    @Override
    public void onBackPressed() {
        // With the chat panel open, back only closes it and restores the entry button; the exit
        // dialog appears only when the panel is hidden.
        if (chatView.getVisibility() == View.VISIBLE) {
            chatView.setVisibility(View.GONE);
            chatEntryButton.show();
        } else {
            new AlertDialog.Builder(this)
                    .dialogManager(getDialogManager())
                    .title("确定要退出考场么")
                    .positiveText("点错了")
                    .negativeText("确定")
                    .cancelable(true)
                    .listener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onNegative() {
                            LiveActivity.this.finish();
                        }
                    })
                    .build()
                    .show();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.leader_less_live_activity;
    }

    /**
     * Mirrors whether capture is on, starting as true; the status listener checks it so open and
     * close are each called only on a real change, and only once liveEngine exists.
     */
    private boolean videoCaptureOn = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pause the camera while the app is in the background
        statusListener = new AppContext.StatusListener() {
            @Override
            public void onForeground(Activity activity) {
                if (liveEngine != null && !videoCaptureOn) {
                    liveEngine.openVideoCapture(false);
                    videoCaptureOn = true;
                }
            }

            @Override
            public void onBackground(Activity activity) {
                if (liveEngine != null && videoCaptureOn) {
                    liveEngine.closeVideoCapture(false);
                    videoCaptureOn = false;
                }
            }
        };
        AppChannel.registerStatusListener(statusListener);
    }

    @Override
    protected boolean isRoomReady() {
        try {
            // Any exception while building or configuring the engine is caught below, logged with
            // the episode id, and turned into a false result.
            liveEngine = new Live(this);
            com.vallenix.android.module.video.engine.Callback callback =
                    new com.vallenix.android.module.video.engine.Callback(new Handler(), "live");
            liveEngine.init(new CoreDispatcher(callback));
            liveEngine.setCallback(callback);
            liveEngine.registerCallback(callback, 0);
            liveEngine.setClientInfo(VideoStatisticsApi.getNetworkType(), 2,
                    FbAppConfig.getInstance().getVersionName());
            // Two profiles keyed "0" and "1": 320x240 at 100000 bps and 640x480 at 200000 bps,
            // both at 10 fps with a 640x480 preview.
            liveEngine.setMediaConfig("{\"0\":{\"width\":320,\"height\":240,\"previewWidth\":640,\"previewHeight\":480,\"maxQp\":0,\"frameRate\":10,\"bitrateBps\":100000,\"resizeMode\":0},\"1\":{\"width\":640,\"height\":480,\"previewWidth\":640,\"previewHeight\":480,\"maxQp\":0,\"frameRate\":10,\"bitrateBps\":200000,\"resizeMode\":0}}");
            liveEngine.addEngineCallback(new EngineCallback() {
                @Override
                public void onRunAsync(long runAfter) {
                    // The re-entry is skipped once the engine is released, so no async step runs
                    // on a torn-down engine.
                    if (!liveEngine.isRelease()) {
                        liveEngine.invokeAsync(runAfter);
                    }
                }

                @Override
                public void onUploadAudioStatsInfo(String body) {
                    // The engine's stats JSON is posted unchanged under the episode id;
                    // subscribe() is given no handlers, so the result is not observed.
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), body);
                    LeaderLessApis.create()
                            .uploadAudioStatistic(episodeId, requestBody)
                            .subscribe();
                }

                @Override
                public void onStartClass(long bizId) {
                    // The remote mic is muted again when the class starts, just as on the first
                    // room info.
                    liveEngine.muteRemoteMic();
                }
            });
            return true;
        } catch (Exception x) {
            // The first argument is true here, where OfflineActivity passes false.
            VideoStatisticsLogger.logInitEngineFailure(true, episodeId, x.getMessage());
        }
        return false;
    }

    @Override
    protected BaseEngine getEngine() {
        return liveEngine;
    }

    @Override
    protected void bindClickListeners() {
        super.bindClickListeners();
        // Tapping the chat input shows the message bar and opens the keyboard on its input view.
        chatView.bind(getEngine(), new ChatView.InputClickListener() {
            @Override
            public void onInputClick() {
                messageInputView.setVisibility(View.VISIBLE);
                KeyboardUtils.showSoftInput(messageInputView.getInputView());
            }
        });

        messageInputView.setDelegate(new MessageInputView.MessageInputDelegate() {
            @Override
            public void onSend(String message) {
                // TextUtils.isEmpty rejects only null and the empty string, so a whitespace-only
                // message is still sent.
                if (TextUtils.isEmpty(message)) {
                    ToastUtils.showShort("请输入内容");
                } else {
                    // The text is wrapped by ChatMessages.createSystemMessageText before sending,
                    // and the keyboard is hidden only after a send.
                    liveEngine.sendChatMessage(ChatMessages.createSystemMessageText(message));
                    KeyboardUtils.hideSoftInput(LiveActivity.this.getSelf());
                }
            }
        });
    }

    @Override
    protected void observeViewModel() {
        super.observeViewModel();

        // ViewModelProviders returns the same instance for this activity across configuration
        // changes, so the factory arguments take effect only when it is first created.
        ticketViewModel = ViewModelProviders.of(getSelf(),
                new EpisodeEnterViewModel.Factory(episodeId, kePrefix, bizId, bizType))
                .get(EpisodeEnterViewModel.class);
        // Chain: loadEnterData yields a ticket, enterRoom uses it and triggers
        // loadRoomAndQuestions, and the question wrapper then reaches selectKaoChangTab.
        ticketViewModel.getTicketLiveData().observe(getSelf(), ticket -> enterRoom(ticket));

        roomInfoViewModel = ViewModelProviders.of(getSelf(),
                new LiveRoomViewModel.Factory(episodeId))
                .get(LiveRoomViewModel.class);
        roomInfoViewModel.getQuestionWrapperLiveData()
                .observe(getSelf(), wrapper -> onQuestionLoaded(wrapper));

        ticketViewModel.loadEnterData();
        // The loading view stays up until selectKaoChangTab runs; a null ticket or a failed room
        // entry never reaches that point.
        loadingView.setVisibility(View.VISIBLE);
    }

    private void enterRoom(Ticket ticket) {
        // A null ticket is ignored.
        if (ticket != null) {
            // A negative result from enterRoom counts as failure and shows the error dialog; room
            // and question loading start only on success.
            if (liveEngine.enterRoom(JsonUtils.toJson(ticket)) < 0) {
                showAlertDialog("进入房间失败", true);
            } else {
                roomInfoViewModel.loadRoomAndQuestions();
            }
        }
    }

    private void onQuestionLoaded(MixQuestionWrapper wrapper) {
        selectKaoChangTab();
    }

    protected void selectKaoChangTab() {
        // Reads the title from the episode LiveData, which must already hold a value at this
        // point.
        topBarTitle.setText(ticketViewModel.getEpisodeLiveData().getValue().getTitle());
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void onRoomInfo(final RoomInfo roomInfo) {
        super.onRoomInfo(roomInfo);
        // A null room info leaves firstLoad unchanged, so the one-time setup waits for the first
        // real update.
        if (roomInfo == null) {
            return;
        }

        if (firstLoad) {
            liveEngine.muteRemoteMic();
            // Only a positive teacher id is filtered out of the audio stats; with 0 or less,
            // collection starts with no filter.
            if(roomInfo.getTeacherId() > 0){
                int[] filterUids = new int[1];
                filterUids[0] = roomInfo.getTeacherId();
                liveEngine.filterAudioStats(filterUids);
            }
            liveEngine.startColtAudioStats();
        }

        if (elapsedTimer == null) {
            // The timer captures this call's roomInfo, and because it is built only once, every
            // tick uses the start time from the first non-null room info.
            elapsedTimer = new TickTimer(Integer.MAX_VALUE, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    updateStartTime(roomInfo.getStartTime());
                }

                @Override
                public void onFinish() {

                }
            };
            elapsedTimer.start();
        }

        // The cover stays visible until the room reports the class as started, and it shows again
        // if that flag turns false.
        coverGroup.setVisibility(roomInfo.isClassStart() ?  View.GONE : View.VISIBLE);
        updateMineMicButton(roomInfo);

        firstLoad = false;
    }

    private void updateStartTime(long startTimeMs) {
        long curTime = System.currentTimeMillis();
        // Example: a startTimeMs of 1000 and a current time of 66000 give 65000 ms, which is cast
        // to int and passed to formatDuration.
        startTimeView.setText(TimeFormatter.formatDuration((int) (curTime - startTimeMs)));
    }

    private void updateMineMicButton(RoomInfo roomInfo) {
        // The button follows the current user's speaker entry; with no entry, it is disabled and
        // its listener is removed.
        Speaker speaker = roomInfo.getSpeakerByUid(UserSession.getInstance().getUserId());
        if (speaker == null) {
            mineMicBtn.setEnabled(false);
            mineMicBtn.setImageResource(R.drawable.interview_jams_live_mine_mic_forbidden);
            mineMicBtn.setOnClickListener(null);
        } else {
            mineMicBtn.setEnabled(true);
            // Open audio shows the close icon and a tap calls muteRemoteMic; closed audio shows
            // the open icon and a tap calls unMuteRemoteMic. The icon changes only when a later
            // onRoomInfo calls this method again.
            if (speaker.isAudioOpen()) {
                mineMicBtn.setImageResource(R.drawable.interview_jams_live_mine_mic_close);
                mineMicBtn.setOnClickListener(this::onKaoChangClick);
            } else {
                mineMicBtn.setImageResource(R.drawable.interview_jams_live_mine_mic_open);
                mineMicBtn.setOnClickListener(this::onKaoTiClick);
            }
        }
    }

    private void onKaoChangClick(View view) {
        liveEngine.muteRemoteMic();
        // The tap is recorded for click analytics after the engine call.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onKaoTiClick(View view) {
        liveEngine.unMuteRemoteMic();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onClassEnded() {
        // The dialog cannot be cancelled, so the user must press the positive button, which always
        // ends in finish().
        new AlertDialog.Builder(this)
                .dialogManager(getDialogManager())
                .title("面试已结束")
                .positiveText(com.vallenix.android.module.video.R.string.ok)
                .negativeText("")
                .cancelable(false)
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        // The exam report opens only when both the room info and the current
                        // user's interviewer entry exist; either way, the activity finishes.
                        InterviewRoomInfo interviewRoomInfo = roomInfoViewModel.getRoomInfoLiveData().getValue();
                        if (interviewRoomInfo != null) {
                            InterviewRoomInfo.Interviewer interviewer = interviewRoomInfo.getInterviewerByUid(UserSession.getInstance().getUserId());
                            if (interviewer != null) {
                                InterviewMockRouter.openExamReport(getSelf(), tiCourse,
                                        interviewer.userJamId, interviewRoomInfo.interviewJam.id, fromJingpinban);
                            }
                        }
                        finish();
                    }
                })
                .build()
                .show();
    }
}
