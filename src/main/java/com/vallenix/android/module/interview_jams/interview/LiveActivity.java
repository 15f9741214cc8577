/*
 * Runs a live interview room on the Live engine, on top of BaseActivity's shared room UI. Once
 * BaseActivity calls onInterviewReady, episode info is fetched, then the ticket and server config
 * are fetched in parallel and merged into one Ticket. After the media-permission request, that
 * ticket is passed to enterRoom as JSON. Any failure on that path logs, shows a message and closes
 * the page. After entry, the mic button opens the user's mic only after a five-second on-screen
 * countdown; a second tap closes it. The countdown's Disposable is shared between the click
 * handler, the tick handler and onDestroy.
 */
package com.vallenix.android.module.interview_jams.interview;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.business.ke.Api;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.module.interview_jams.interview.data.InterviewRoomInfo;
import com.vallenix.android.module.video.api.VideoStatisticsApi;
import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.data.ServerConfig;
import com.vallenix.android.module.video.data.Speaker;
import com.vallenix.android.module.video.data.Ticket;
import com.vallenix.android.module.video.engine.Callback;
import com.vallenix.android.module.video.engine.CoreDispatcher;
import com.vallenix.android.module.video.engine.EngineCallback;
import com.vallenix.android.module.video.engine.IPlayerEngine;
import com.vallenix.android.module.video.engine.Live;
import com.vallenix.android.module.video.refact.KeApi;
import com.vallenix.android.module.video.refact.LiveApi;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiRspContentException;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import unnamed.ExceptionUtils;
import unnamed.InterviewMockRouter;
import unnamed.IoScheduler;
import unnamed.JsonUtils3;
import unnamed.LivePage;
import unnamed.MainScheduler;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import unnamed.RemoteLogger;
import unnamed.TicketUtils;
import unnamed.UserManager;
import unnamed.ViewUtils;

/**
 * Gives BaseActivity the live engine and the live-only behaviour through its overridden hooks.
 */
public class LiveActivity extends BaseActivity implements LivePage {
    /**
     * Assigned in initEngineCallback and returned by getPlayerEngine; every mic, room and volume
     * query below goes through it, so those calls need that setup to have run first.
     */
    private Live liveEngine;

    @Override
    protected void initEngineCallback() {
        liveEngine = new Live(this);

        // The Handler is bound to the looper of the calling thread; one Callback instance serves
        // as the dispatcher target, the engine callback and the callback registered under 1.
        Callback callback = new Callback(new Handler(), "live");
        liveEngine.init(new CoreDispatcher(callback));
        liveEngine.setCallback(callback);
        liveEngine.registerCallback(callback, 1);
        liveEngine.setClientInfo(VideoStatisticsApi.getNetworkType(), 2, FbAppConfig.getInstance().getVersionName());
        // Two video profiles keyed "0" and "1": 320x240 at 100000 bps and 640x480 at 200000 bps,
        // both at 10 fps with a 640x480 preview.
        String mediaConfig = "{\"0\":{\"width\":320,\"height\":240,\"previewWidth\":640,\"previewHeight\":480,\"maxQp\":0,\"frameRate\":10,\"bitrateBps\":100000,\"resizeMode\":0},\"1\":{\"width\":640,\"height\":480,\"previewWidth\":640,\"previewHeight\":480,\"maxQp\":0,\"frameRate\":10,\"bitrateBps\":200000,\"resizeMode\":0}}";
        liveEngine.setMediaConfig(mediaConfig);
        // The engine asks its host to schedule its own async work; the delay is handed straight
        // back to invokeAsync.
        liveEngine.addEngineCallback(new EngineCallback() {
            @Override
            public void onRunAsync(long delayMilliSeconds) {
                liveEngine.invokeAsync(delayMilliSeconds);
            }
        });

        ViewUtils.inflateView(topBar, R.layout.interview_jams_live_top_bar);
        // The back arrow goes through onBackPressed, so it gets the same question-panel and
        // confirm-exit handling as the system back key.
        topBar.findViewById(R.id.top_bar_back).setOnClickListener(this::onBackClick);

        // Called last, after liveEngine and the top bar exist, so whatever the base class does
        // next can reach them.
        super.initEngineCallback();
    }

    private void onBackClick(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onInterviewReady() {
        // The chain is episode info, then ticket plus server config, then the merged Ticket. It
        // runs on the IO scheduler and is observed on the main thread. Any exception thrown inside
        // it ends in handleError below.
        Api.createApi(kePrefix).episodeInfo(episodeId, bizType, bizId)
           .flatMap(this::fetchEpisodeTicket)
           .flatMap(this::buildTicket)
           .subscribeOn(IoScheduler.get())
           .observeOn(MainScheduler.get())
           .subscribe(new ApiObserverNew<Ticket>(this) {
               @Override
               public void onData(Ticket ticket) {
                   // A null ticket is turned into a content error, so it toasts and finishes like
                   // any other failure.
                   if (ticket == null) {
                       handleError(new ApiRspContentException(-1, "empty ticket"));
                       return;
                   }
                   getDialogManager().showLoading(LiveActivity.this, "");
                   // Room entry runs in the permission callback whatever the request's result,
                   // with the loading dialog already showing.
                   requestMediaPermissions(granted -> enterRoom(ticket, granted));
               }

               private void enterRoom(Ticket ticket, Boolean granted) {
                   // A negative return code from enterRoom counts as failure, e.g. -3 gives the
                   // message "live engine enter room fail:-3".
                   int ret = liveEngine.enterRoom(JsonUtils3.toJson(ticket));
                   if (ret < 0) {
                       handleError(new ApiRspContentException(-1, "live engine enter room fail:" + ret));
                       return;
                   }

                   // initContent runs only after a successful entry, so the mic button listener is
                   // never wired for a room that was not joined.
                   initContent();
                   debug("enter room succ");
               }

               @Override
               public void handleError(Throwable error) {
                   // Every failure is logged with the episode id and ends the page.
                   // ApiRspContentException shows its own message, and any other error goes to the
                   // base observer's handling.
                   RemoteLogger.getInstance().log("error", "interview_jam", null,
                                                   String.format("live page, enter room fail, episodeId:%s",
                                                                 episodeId));
                   if (error instanceof ApiRspContentException) {
                       ToastUtils.showShort(((ApiRspContentException) error).message);
                   } else {
                       super.handleError(error);
                   }
                   finish();
               }
           });
    }

    /**
     * Fails the stream when episode info is unsuccessful; otherwise it overwrites the bizType
     * field with the server's value before the two follow-up requests read it.
     */
    private ObservableSource<ArrayList> fetchEpisodeTicket(BaseRsp<Episode> baseRsp) throws Exception {
        if (!baseRsp.isSuccess()) {
            throw new ApiRspContentException(baseRsp.getCode(), baseRsp.getMessage());
        }
        bizType = baseRsp.getData().getBizType();
        // zip emits only once both responses have arrived, and it emits a single merged result.
        return Observable.zip(KeApi.create().ticket(kePrefix, episodeId, bizId, bizType),
                              LiveApi.create().serverConfig(kePrefix, episodeId, bizId, bizType),
                              LiveActivity::mergeTicketAndConfig);
    }

    /**
     * Either unsuccessful response throws, which fails the whole zip, so buildTicket only ever
     * receives two successful payloads.
     */
    private static ArrayList mergeTicketAndConfig(BaseRsp<Ticket> ticketRsp,
                                                  BaseRsp<ServerConfig> serverConfRsp) throws Exception {
        if (!ticketRsp.isSuccess()) {
            throw new ApiRspContentException(ticketRsp.getCode(), ticketRsp.getMsg());
        }
        if (!serverConfRsp.isSuccess()) {
            throw new ApiRspContentException(serverConfRsp.getCode(), serverConfRsp.getMsg());
        }
        // The positions are fixed: the ticket goes at index 0 and the server config at index 1.
        // buildTicket casts by those indexes, so the order here must not change.
        ArrayList args = new ArrayList();
        args.add(ticketRsp.getData());
        args.add(serverConfRsp.getData());
        return args;
    }

    private ObservableSource<Ticket> buildTicket(ArrayList results) throws Exception {
        debug("ticket and server list succ");
        // The fetched ticket goes through TicketUtils.prepare first, and the server config is then
        // set on the returned ticket.
        Ticket ticket = TicketUtils.prepare((Ticket) results.get(0));
        ticket.setServer((ServerConfig) results.get(1));
        return Observable.just(ticket);
    }

    @Override
    protected IPlayerEngine getPlayerEngine() {
        return liveEngine;
    }

    @Override
    protected void initContent() {
        super.initContent();
        // Added after the base setup so this listener is the one the mic button ends up with.
        mineMicBtn.setOnClickListener(micClickListener);
    }

    View.OnClickListener micClickListener = this::onRootClick;
    /**
     * Does nothing but track the click while the microphone queue is closed. If the user already
     * has open audio with permission, the tap mutes them at once; otherwise it starts the
     * countdown.
     */
    private void onRootClick(View view) {
        RoomInfo roomInfo = liveEngine.getRoomInfo();
        if (!roomInfo.isMicrophoneQueueOpen) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        int userId = UserManager.getInstance().getUserId();
        Speaker speaker = roomInfo.getSpeakerByUid(userId);
        if (speaker != null && speaker.isAudioOpen() && speaker.hasAudioPermission()) {
            liveEngine.muteRemoteMic();
            onSpeakingChanged(roomInfo, false);
        } else {
            // A running countdown is cancelled first, so repeated taps restart it from 5 instead
            // of running two timers.
            if (countdownSubscription != null) {
                countdownSubscription.dispose();
            }
            // Count down from 5 seconds before the microphone is opened
            micCountdownGroup.setVisibility(View.VISIBLE);
            micCountdownTextView.setText("5");
            // interval first fires one second after subscription with tick 0, so the label reads
            // 5, then 4, 3, 2, 1 and 0 about five seconds after the tap.
            countdownSubscription =
                    Observable.interval(1, TimeUnit.SECONDS)
                              .subscribeOn(IoScheduler.get())
                              .observeOn(MainScheduler.get())
                              .subscribe((t) -> onMicCountdownTick(roomInfo, t),
                                         (e) -> onPermissionError(e));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Shows 4 - tick, e.g. tick 0 shows "4" and tick 4 shows "0".
     */
    private void onMicCountdownTick(RoomInfo roomInfo, Long tick) throws Exception {
        micCountdownTextView.setText("" + (4 - tick));
        // At tick 4 the timer is disposed before the mic is unmuted, so the mic is opened only
        // once per countdown.
        if (tick >= 4) {
            countdownSubscription.dispose();
            micCountdownGroup.setVisibility(View.GONE);
            liveEngine.unMuteRemoteMic();
            onSpeakingChanged(roomInfo, true);
        }
    }

    /**
     * Error handler for the countdown timer; it logs the stack trace remotely and prints it, and
     * leaves the mic untouched.
     */
    private static void onPermissionError(Throwable e) throws Exception {
        RemoteLogger.getInstance().log("error", "interview_jam", null, "openMicCountDown expception\n" + ExceptionUtils.stackTraceToString(e));
        e.printStackTrace();
    }

    @Override
    protected void onSpeakingChanged(RoomInfo roomInfo, boolean speaking) {
        // Giving the mask a click listener makes it consume taps, and those taps are only tracked.
        micCountdownMaskView.setOnClickListener(LiveActivity::onQuestionClick);
        // A closed queue disables the button with the forbidden icon; otherwise the icon follows
        // the speaking flag.
        if (!roomInfo.isMicrophoneQueueOpen) {
            mineMicBtn.setEnabled(false);
            mineMicBtn.setImageResource(R.drawable.interview_jams_live_mine_mic_forbidden);
        } else {
              mineMicBtn.setEnabled(true);
            if (speaking) {
                mineMicBtn.setImageResource(R.drawable.interview_jams_live_mine_mic_close);
            } else {
                mineMicBtn.setImageResource(R.drawable.interview_jams_live_mine_mic_open);
            }
        }
    }

    private static void onQuestionClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected float getVolumeLevel(long uid) {
        // The user's own level comes from speech input. The teacher's comes from output on id 20,
        // other speakers' from their mic id, and unknown uids give 0. The result is scaled by
        // 1/10, e.g. level 7 gives 0.7.
        int level = 0;
        if (UserManager.getInstance().isSelf((int) uid)) {
            level = liveEngine.getSpeechInputLevel();
        } else {
            RoomInfo roomInfo = liveEngine.getRoomInfo();
            if (roomInfo.isTeacher((int) uid)) {
                level = liveEngine.getSpeechOutputLevel(20);
            } else {
                Speaker speaker = roomInfo.getSpeakerByUid((int) uid);
                if (speaker != null) {
                    level = liveEngine.getSpeechOutputLevel(speaker.getMicId());
                }
            }
        }
        return level * 1f / 10;
    }

    @Override
    public void onBackPressed() {
        // An open question panel is closed first; the exit dialog appears only when no panel is
        // showing.
        if (questionController != null && questionController.isShowing()) {
            questionController.hide();
        } else {
            // Only the negative button's handler finishes the activity; the positive button has no
            // handler here.
            new AlertDialog.Builder(this)
                    .dialogManager(getDialogManager())
                    .title("确定要退出考场么")
                    .positiveText("点错了")
                    .negativeText("确定")
                    .cancelable(true)
                    .listener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onNegative() {
                            finish();
                        }
                    })
                    .build().show();
        }
    }

    /**
     * The current mic countdown; it is replaced each time a new countdown starts.
     */
    private Disposable countdownSubscription;

    @Override
    public void onDestroy() {
        // Stops the countdown so no tick touches views or the engine after destruction.
        if (countdownSubscription != null) {
            countdownSubscription.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void onClassEnded() {
        // The dialog cannot be cancelled, so the page leaves only through onDismiss.
        new AlertDialog.Builder(this)
                .dialogManager(getDialogManager())
                .title("面试已结束")
                .positiveText(com.vallenix.android.module.video.R.string.ok)
                .negativeText("")
                .cancelable(false)
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onDismiss() {
                        // Users not in the interview's interviewer list just leave; interviewers
                        // are sent to their exam report.
                        InterviewRoomInfo.Interviewer interviewer = interviewRoomInfo.getInterviewerByUid(UserManager.getInstance().getUserId());
                        if (interviewer == null) {
                            finish();
                            return;
                        }
                        InterviewMockRouter.openExamReport(getSelf(), tiCourse, interviewer.userJamId, interviewRoomInfo.interviewJam.id, fromJingpinban);
                        // The finish is delayed 300 ms after opening the report.
                        rootView.postDelayed(this::finishActivity, 300);
                    }

                    private void finishActivity() {
                        finish();
                    }
                })
                .build().show();
    }

    @Override
    protected boolean isSingleStudentMode() {
        return true;
    }

    @Override
    protected void setMicEnabled(boolean enabled) {
        // Here the mic-enabled state only shows or hides the top bar.
        ViewUtils.setVisible(topBar, enabled);
    }

    @Override
    protected void setTitle(String title) {
        ((TextView)topBar.findViewById(R.id.top_bar_title)).setText(title);
    }
}
