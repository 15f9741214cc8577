/*
 * Runs the live-lecture screen on top of VideoActivity: on handler message 34 it fetches a server
 * config, builds the Live engine once ready, and turns engine and handler messages into changes to
 * chat, mic queue, timers and a weak-network banner. Mic state flows from roomInfo's own mic
 * status through refreshMicQueue, which shows tip banners on a timed sequence of handler messages,
 * and through scheduleOrientationReset, which picks the portrait or landscape mic icon. A
 * CountDownTimer shows the current speaker's remaining seconds. A 30-second window of loss samples
 * drives the banner. Teardown disposes the engine and sets destroyed, so later handler messages
 * are dropped.
 */
package com.vallenix.truman.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.kyzz.R;
import java.util.ArrayDeque;
import com.vallenix.truman.activity.base.VideoActivity;
import com.vallenix.truman.api.GetEpisodeApi;
import com.vallenix.truman.api.LiveServerListApi;
import com.vallenix.truman.data.RoomInfo;
import com.vallenix.android.module.video.data.ServerConfig;
import com.vallenix.truman.engine.Live;
import com.vallenix.truman.ui.VideoMicTimeView;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import okhttp3.Cookie;

import unnamed.ActivityUtils;
import com.vallenix.android.network.exception.ApiException;
import unnamed.BroadcastRegistry;
import unnamed.CookieStore;
import unnamed.DialogIntent;
import unnamed.GuidePrefStore;
import com.vallenix.android.business.common.exception.NotLoginException;
import unnamed.ProgressReporter;
import unnamed.Statistics;
import unnamed.TimeUtils;
import android.widget.Toast;
import unnamed.ToastUtils;
import unnamed.UserManager;
import unnamed.StringUtils;

public class LiveActivity extends VideoActivity {
    /**
     * Maps mic status codes to portrait icons. Every status the room reports must be one of these
     * keys, because scheduleOrientationReset unboxes the lookup result directly.
     */
    private static HashMap<Integer, Integer> portraitMicIcons = new HashMap();

    /**
     * Same status keys as portraitMicIcons, with landscape variants for the apply and approved
     * states.
     */
    private static HashMap<Integer, Integer> landMicIcons = new HashMap();

    @ViewId(R.id.chat_send_btn)
    private View chatSendBtn;

    @ViewId(R.id.live_mic_land)
    private ImageView micIconLand;

    @ViewId(R.id.mic_student_land_time)
    VideoMicTimeView micLandTimeView;

    @ViewId(R.id.network_weak_tip)
    private View networkWeakView;

    @ViewId(R.id.play_mic_tip_container)
    protected ViewGroup micTipContainer;

    @ViewId(R.id.play_mic_tip_img)
    protected ImageView micTipImgView;

    @ViewId(R.id.play_mic_tip_text)
    protected TextView micTipTextView;
    /**
     * Set by the loss-window check under engine message 980 and cleared on teardown; clearStrokes
     * shows or hides networkWeakView from it.
     */
    private boolean networkWeak;
    /**
     * User who held the mic when the countdown last started; 0 after showTopMessage, so any
     * non-staff peer event then restarts the countdown.
     */
    private int currentMicUserId;
    private ImageView portMicIconView;
    /**
     * Full speaking allotment in seconds, taken from room info or engine message 46; used to
     * restart the countdown.
     */
    private int micTime;
    private TextView liveTimeView;
    /**
     * At most one countdown runs: isLandscapeOrientation and showTopMessage both cancel the
     * previous timer first.
     */
    private CountDownTimer micCountDownTimer;
    /**
     * Reset for each new countdown so the one-minute warning fires once per speaking turn.
     */
    boolean speakTimeWarned = false;
    /**
     * Filled by the server-list callback before message 36 builds the engine, then passed to the
     * room ticket in onEngineReady.
     */
    ServerConfig serverConfig;
    /**
     * Null until onEngineReady and again after restoreBrightnessState; every path that talks to
     * the engine checks it first.
     */
    private Live AilyunAdapter = null;

    /**
     * Oldest sample first, so peekFirst gives the age of the window.
     */
    private ArrayDeque<LossSample> lossSamples = new ArrayDeque();

    private boolean exiting = false;
    /**
     * Set only when the engine reports the class is over; sent as is_finished in the progress
     * report from onDestroy.
     */
    private boolean classFinished = false;
    /**
     * Starts at 10, the idle status, so refreshMicQueue reacts to the first change away from idle.
     */
    private int lastMicStatus = 10;
    static {
        portraitMicIcons.put(Integer.valueOf(10), Integer.valueOf(R.drawable.mic_idle));
        portraitMicIcons.put(Integer.valueOf(20), Integer.valueOf(R.drawable.mic_apply));
        portraitMicIcons.put(Integer.valueOf(25), Integer.valueOf(R.drawable.mic_apply));
        portraitMicIcons.put(Integer.valueOf(30), Integer.valueOf(R.drawable.mic_approved));
        portraitMicIcons.put(Integer.valueOf(60), Integer.valueOf(R.drawable.mic_unavailable));
        portraitMicIcons.put(Integer.valueOf(999), Integer.valueOf(R.drawable.mic_unavailable));

        landMicIcons.put(Integer.valueOf(10), Integer.valueOf(R.drawable.mic_idle));
        landMicIcons.put(Integer.valueOf(20), Integer.valueOf(R.drawable.mic_apply_land));
        landMicIcons.put(Integer.valueOf(25), Integer.valueOf(R.drawable.mic_apply_land));
        landMicIcons.put(Integer.valueOf(30), Integer.valueOf(R.drawable.mic_approved_land));
        landMicIcons.put(Integer.valueOf(60), Integer.valueOf(R.drawable.mic_unavailable));
        landMicIcons.put(Integer.valueOf(999), Integer.valueOf(R.drawable.mic_unavailable));
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Statistics.getInstance().onEvent(this, "fb_live_lecture");
    }

    /**
     * A blank nickname sends the user to the nickname screen instead; the init message is deferred
     * until onActivityResult sees a nickname.
     */
    public final void sendInitMessage() {
        if (StringUtils.isBlank(UserManager.getInstance().getNickname())) {
            ActivityUtils.toSetNickname(this, "设置昵称");
        } else
            super.sendInitMessage();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // For request code 7 the nickname is checked again: still blank closes the screen,
        // otherwise the deferred super.sendInitMessage runs.
        if (7 == requestCode)
            if (StringUtils.isBlank(UserManager.getInstance().getNickname())) {
                finish();
            } else
                super.sendInitMessage();
    }

    public void onResume() {
        super.onResume();
        Statistics.getInstance().onEvent(this, "live_resume");
    }

    public void onDestroy() {
        // Progress is reported only when the class has started, since watched length is measured
        // from the room's start time.
        if ((this.roomInfo != null) && (this.roomInfo.isClassStart())) {
            long start = System.currentTimeMillis();
            // the progress report fires after a random delay of up to 30 seconds
            long end = start + 1000 * new Random().nextInt(30);
            ProgressReporter reporter = ProgressReporter.getInstance();
            // Seconds since the room started, not since this user joined; e.g. a start 95500 ms
            // ago gives 95.
            int watchedLength = (int) ((System.currentTimeMillis() - this.roomInfo.getStartTime()) / 1000L);
            Intent intent = new Intent("ProgressReporter.addReport");
            intent.putExtra("episode_id", this.episodeId);
            intent.putExtra("watched_length", watchedLength);
            intent.putExtra("total_length", 0);
            intent.putExtra("is_live", true);
            intent.putExtra("is_finished", this.classFinished);
            // A matching pending intent takes
            // these extras.
            PendingIntent broadcast = PendingIntent.getBroadcast(reporter.context, this.episodeId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent previous = reporter.pendingIntents.remove(Integer.valueOf(this.episodeId));
            if (previous != null)
                ProgressReporter.alarmManager.cancel(previous);
            reporter.pendingIntents.put(this.episodeId, broadcast);
            // RTC_WAKEUP makes end a wall-clock time.
            ProgressReporter.alarmManager.set(AlarmManager.RTC_WAKEUP, end, broadcast);
        }
        // Stops the twice-a-second time-label loop before the engine is disposed.
        openKeynoteDocument();
        restoreBrightnessState();
        super.onDestroy();
    }

    @Override
    public final BroadcastRegistry createBroadcastRegistry() {
        // Adds this activity as a receiver for dialog button clicks on top of the parent's
        // registrations.
        return super.createBroadcastRegistry().addReceiver("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public final void onBroadcast(Intent intent) {
        String action = intent.getAction();
        boolean isHandled = false;
        // Every known dialog button closes the screen; the quit dialog also records the exit
        // event.
        if (action.equals("DIALOG_BUTTON_CLICKED")) {
            isHandled = true;
            DialogIntent params = new DialogIntent(intent);
            if (params.match(this, AuthErrorAlertDialog.class))
                finish();
            else if (params.match(this, ServerErrorAlertDialog.class))
                finish();
            else if (params.match(this, NetworkErrorAlertDialog.class))
                finish();
            else if (params.match(this, KickedErrorAlertDialog.class))
                finish();
            else if (params.match(this, QuitRoomAlertDialog.class)) {
                Statistics.getInstance().onEvent(this, "fb_live_lecture_exit");
                finish();
            } else if (params.match(this, ClassNotStartDialog.class))
                finish();
            else
                isHandled = false;
        } else if (action.equals("DIALOG_CANCELED")) {
            DialogIntent params = new DialogIntent(intent);
            if (params.match(this, QuitRoomAlertDialog.class))
                Statistics.getInstance().onEvent(this, "fb_live_lecture_continue");
        }
        if (!isHandled)
            super.onBroadcast(intent);
    }

    public void onBackPressed() {
        // In landscape, back returns to portrait through unlockOrientation instead of leaving the
        // screen.
        if (isLandscape())
            unlockOrientation();
        else
            super.onBackPressed();
    }

    public final void initViews() {
        ViewGroup bottomBar = this.bottomBar;
        // Attaching to bottomBar makes inflate return bottomBar, so the lookups below search the
        // whole bar.
        View view = getLayoutInflater().inflate(R.layout.play_live_bottom_bar, bottomBar, true);
        this.liveTimeView = ((TextView) view.findViewById(R.id.live_time));
        this.pageIndexView = ((TextView) view.findViewById(R.id.live_page_index));
        this.fullscreenView = view.findViewById(R.id.live_to_land);
        this.portMicIconView = ((ImageView) this.chatInputArea.findViewById(R.id.chat_mic_port));

        final LiveActivity activity = this;
        // One listener serves both mic icons. The guards run in order: no room info shows a toast,
        // no engine does nothing, a closed queue shows a toast.
        View.OnClickListener micClickListener = new View.OnClickListener() {
            public final void onClick(View v) {
                if (activity.roomInfo == null) {
                    ToastUtils.show("数据初始化中，请稍候");
                    return;
                }
                if (activity.AilyunAdapter == null) {
                    return;
                }
                if (activity.roomInfo.isMicQueueClosed()) {
                    ToastUtils.show("当前学生禁麦，无法发言");
                    return;
                }
                // Stays 0 if the user is not logged in; the revoke call still receives it.
                int uid = 0;
                try {
                    uid = UserManager.getInstance().getUserId();
                } catch (NotLoginException e) {
                    e.printStackTrace();
                }
                int status = activity.roomInfo.getMyMicStatus();
                // Applying, queued or approved turns a tap into a revoke; any other status
                // applies. E.g. status 10 sets 20 locally before applyMic, so the icon switches to
                // the apply drawable at once.
                boolean revoke = (status == 20) || (status == 25) || (status == 30);
                if (revoke) {
                    activity.AilyunAdapter.revokeMic(uid);
                } else {
                    Statistics.getInstance().onEvent(activity, "fb_live_lecture_mirophone");
                    activity.roomInfo.setMyMicStatus(20);
                    activity.AilyunAdapter.applyMic();
                }
                activity.scheduleOrientationReset();
            }
        };
        this.micIconLand.setOnClickListener(micClickListener);
        this.portMicIconView.setOnClickListener(micClickListener);

        this.chatInputView.addTextChangedListener(new TextWatcher() {
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // The send button shows for any non-empty text, whitespace included; the blank check
            // happens on send.
            public final void afterTextChanged(Editable s) {
                if (s.toString().length() > 0)
                    activity.chatSendBtn.setVisibility(View.VISIBLE);
                else
                    activity.chatSendBtn.setVisibility(View.GONE);
            }
        });
        this.chatSendBtn.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                Statistics.getInstance().onEvent(activity, "fb_live_lecture_discuss");
                String msg = activity.chatInputView.getEditableText().toString();
                // Blank input shows a hint and keeps focus. Without an engine the text stays in
                // the box. The chat list scrolls to the bottom in every case.
                if (StringUtils.isBlank(msg)) {
                    Toast.makeText(activity, R.string.chat_input_empty_tip, Toast.LENGTH_SHORT).show();
                    activity.chatInputView.requestFocus();
                } else if (activity.AilyunAdapter != null) {
                    activity.AilyunAdapter.sendChatMessage(msg);
                    activity.chatInputView.setText("");
                }
                activity.getChatFragment().scrollToBottom();
            }
        });
        // The parent setup runs last, after the bottom bar views and listeners exist.
        super.initViews();
    }

    public final void enterPortrait() {
        super.enterPortrait();
        Statistics.getInstance().onEvent(this, "live_lecture_vertical");
        this.chatInputArea.setVisibility(View.VISIBLE);
        // Swaps the visible mic icon to the portrait one and refreshes its image.
        scheduleOrientationReset();
    }

    public final void enterLandscape() {
        super.enterLandscape();
        Statistics.getInstance().onEvent(this, "live_lecture_cross");
        InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
        // The keyboard is hidden before the chat input area is hidden, so it does not stay open
        // over the landscape video.
        if (imm.isActive())
            imm.hideSoftInputFromWindow(this.chatInputView.getWindowToken(), 0);
        this.chatInputArea.setVisibility(View.GONE);
        scheduleOrientationReset();
        this.portGuideView.setVisibility(View.GONE);
    }

    public final void refreshMicQueue() {
        super.refreshMicQueue();
        scheduleOrientationReset();
        int oldStatus = this.lastMicStatus;
        // Tips change only when the status differs from the last one seen, so repeated queue
        // refreshes do not replay them.
        if (this.roomInfo.getMyMicStatus() != oldStatus)
            switch (this.roomInfo.getMyMicStatus()) {
                // Status 25 shows the queued tip and cancels a pending speak tip. Message 54 hides
                // the tip after 3 seconds.
                case 25:
                    micTipImgView.setImageResource(R.drawable.mic_queue_default);
                    micTipTextView.setText(R.string.play_mic_apply);
                    applyConfiguration();
                    updatePlayAreaHeightPort();
                    this.handler.removeMessages(55);
                    this.handler.sendEmptyMessageDelayed(54, 3000L);
                    break;
                // Status 30 shows the approved tip. applyConfiguration cancels a pending hide, and
                // message 55 swaps in the speak tip after 2 seconds. E.g. 25 then 30 leaves the
                // speak tip up with no hide queued.
                case 30:
                    Statistics.getInstance().onEvent(this, "fb_live_lecture_speak");
                    micTipImgView.setImageResource(R.drawable.mic_queue_alarm);
                    micTipTextView.setText(R.string.play_mic_approved);
                    applyConfiguration();
                    this.handler.sendEmptyMessageDelayed(55, 2000L);
                    break;
                // Any other status drops a pending speak tip and hides the banner at once.
                default:
                    this.handler.removeMessages(55);
                    updateTopTipWidth();
            }
        // Recorded after the switch so the next call compares against this status.
        this.lastMicStatus = this.roomInfo.getMyMicStatus();
    }

    public final void onRoomInfoUpdated(RoomInfo info) {
        super.onRoomInfoUpdated(info);
        // The portrait guide is only marked as shown on first sight. From the next update on it is
        // hidden, while in portrait with the mic queue open.
        if ((isPortraitOrientation(this.orientation)) && (!info.isMicQueueClosed())) {
            GuidePrefStore guidePrefs = GuidePrefStore.getInstance();
            if (!guidePrefs.isGuideShown("guide.play.port"))
                guidePrefs.setGuideShown("guide.play.port");
            else {
                this.portGuideView.setVisibility(View.GONE);
            }
        }
        this.micTime = info.getMicTime();
        // Restarts the speaker countdown from the remaining time the room reports, not the full
        // allotment.
        isLandscapeOrientation(info.getMicTimeRemain());
    }

    private void scheduleOrientationReset() {
        // Exactly one of the two mic icons is visible, chosen by orientation; both get images for
        // the current status.
        if (isPortrait()) {
            this.portMicIconView.setVisibility(View.VISIBLE);
            this.micIconLand.setVisibility(View.GONE);
        } else {
            this.micIconLand.setVisibility(View.VISIBLE);
            this.portMicIconView.setVisibility(View.GONE);
        }
        if (this.roomInfo != null) {
            this.micIconLand.setImageResource(landMicIcons.get(Integer.valueOf(this.roomInfo.getMyMicStatus())).intValue());
            this.portMicIconView.setImageResource(portraitMicIcons.get(Integer.valueOf(this.roomInfo.getMyMicStatus())).intValue());
        }
    }

    /**
     * Shows the mic tip banner and hides the keyboard. Through updatePlayAreaHeightPort it also
     * cancels a pending hide message 54.
     */
    private void applyConfiguration() {
        updatePlayAreaHeightPort();
        this.micTipContainer.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
        imm.hideSoftInputFromWindow(this.chatInputView.getWindowToken(), 0);
    }

    private void updateTopTipWidth() {
        this.micTipContainer.setVisibility(View.GONE);
    }

    private void updatePlayAreaHeightPort() {
        this.handler.removeMessages(54);
    }

    public boolean handleMessage(Message msg) {
        // After teardown, messages are dropped entirely and not passed to the parent.
        if (this.destroyed) {
            return false;
        }
        boolean isHandled = false;
        switch (msg.what) {
            // Message 11 starts the time-label loop but stays unhandled, so the parent also
            // receives it.
            case 11:
                renderKeynotePage();
                break;
            case 34:
                // Success stores the server config and posts 36 to build the engine. Failure posts
                // 37, which this method leaves to the parent.
                new LiveServerListApi(this.episodeId, GetEpisodeApi.getSourceCode(this.fromSource)) {
                    @Override
                    protected final void onSuccess(Object rsp) {
                        LiveServerListApi.ApiResult result = (LiveServerListApi.ApiResult) rsp;
                        super.onSuccess(result);
                        if (result != null) {
                            LiveActivity.this.serverConfig = result.getServerConfig();
                            LiveActivity.this.handler.sendEmptyMessage(36);
                        }
                    }

                    @Override
                    protected final void onFailed(ApiException e) {
                        super.onFailed(e);
                        LiveActivity.this.handler.sendEmptyMessage(37);
                    }
                }
                        .call(this);
                isHandled = true;
                break;
            case 36:
                initEngine();
                isHandled = true;
                break;
            // Redraws the time label, then schedules itself again through renderKeynotePage, so it
            // repeats every 500 ms until message 58 is removed.
            case 58:
                if ((this.episode != null) && (this.roomInfo != null)) {
                    long now = System.currentTimeMillis();
                    String time;
                    // Three cases. Class started shows time since the room start. Past the
                    // scheduled start but not started shows how late it is; e.g. now is 300000 ms
                    // after the episode start, giving 300 seconds. Otherwise it shows a countdown
                    // to the start.
                    if (this.roomInfo.isClassStart()) {
                        long period = now - this.roomInfo.getStartTime();
                        time = String.format(getString(R.string.play_live_time_play), new Object[]{TimeUtils.formatDuration(period / 1000)});
                    } else if (now > this.episode.getStartTime()) {
                        long period = now - this.episode.getStartTime();
                        time = String.format(getString(R.string.play_live_time_expired), new Object[]{TimeUtils.formatDuration(period / 1000)});
                    } else {
                        long period = this.episode.getStartTime() - now;
                        time = String.format(getString(R.string.play_live_time_preplay), new Object[]{TimeUtils.formatDuration(period / 1000)});
                    }
                    this.liveTimeView.setText(time);
                }
                renderKeynotePage();
                isHandled = true;
                break;
            // Messages 55 and 54 fall through to the parent as well, since isHandled stays false.
            case 55:
                this.micTipImgView.setImageResource(R.drawable.mic_queue_speak);
                this.micTipTextView.setText(R.string.play_mic_speak);
                applyConfiguration();
                break;
            case 54:
                updateTopTipWidth();
        }

        if (isHandled) {
            return true;
        }
        return super.handleMessage(msg);
    }

    @Override
    public final boolean onEngineMessage(Message msg) {
        // Without an engine, engine messages are dropped and not passed to the parent.
        if (this.AilyunAdapter == null) {
            return false;
        }
        boolean isHandled = false;
        switch (msg.what) {
            case 2:
                long duration = ((Long) msg.obj).longValue();
                this.AilyunAdapter.invokeAsync(duration);
                isHandled = true;
                break;
            case 6:
                // End of class. classFinished is set before finish so onDestroy reports the
                // episode as finished; the time loop stops before the finished screen opens.
                this.exiting = false;
                this.classFinished = true;
                openKeynoteDocument();
                ActivityUtils.toEpisodeFinished(this, this.episode, "live");
                finish();
                isHandled = true;
                break;
            case 10:
                // The nickname is pushed to the engine; the message still goes on to the parent.
                this.AilyunAdapter.setNickname(UserManager.getInstance().getNickname());
                break;
            case 980:
                float loss = ((Float) msg.obj).floatValue();
                long now = System.currentTimeMillis();
                this.lossSamples.add(new LossSample(now, loss));
                LossSample first = this.lossSamples.peekFirst();
                // The window is judged only once the oldest sample is at least 30 s old. Older
                // samples are removed and the rest counted. E.g. losses 0.05@0s, 0.04@10s,
                // 0.05@20s, 0.01@25s, 0.03@30s: the 0s sample goes, three of the remaining four
                // reach 0.03, so the network is weak.
                if ((first != null) && (now - first.timestamp >= 30000L)) {
                    // the network counts as weak when 3 or more samples of the last 30 seconds lose at least 3%
                    int lossCount = 0;
                    Iterator<LossSample> it = this.lossSamples.iterator();
                    while (it.hasNext()) {
                        LossSample sample = it.next();
                        if (now - sample.timestamp >= 30000L)
                            it.remove();
                        else if (sample.loss >= 0.03F)
                            lossCount++;
                    }
                    if (lossCount >= 3)
                        this.networkWeak = true;
                    else {
                        this.networkWeak = false;
                    }
                    // Shows or hides the weak-network banner to match the flag just computed.
                    clearStrokes();
                }
                isHandled = true;
                break;
            // These events end the current countdown and hide both time views.
            case 42:
            case 43:
            case 45:
                showTopMessage();
                break;
            case 46:
                // The allotment arrives as text in msg.obj. Zero stops the countdown; any other
                // value restarts it from the full allotment.
                this.micTime = Integer.valueOf(msg.obj.toString()).intValue();
                this.roomInfo.setMicTime(this.micTime);
                if (this.micTime == 0)
                    showTopMessage();
                else
                    isLandscapeOrientation(this.micTime);
                break;
            case 41:
                // Only a peer other than staff and the current speaker restarts the countdown,
                // using the full allotment.
                int peerId = msg.arg1;
                if ((!this.roomInfo.isTeacher(peerId)) && (!this.roomInfo.isAssistant(peerId)) && (peerId != this.currentMicUserId))
                    isLandscapeOrientation(this.micTime);
                break;
            default:
                break;
        }

        if (isHandled) {
            return true;
        }
        return super.onEngineMessage(msg);
    }

    private void isLandscapeOrientation(int remainTime) {
        // A countdown runs only while someone holds the mic and time remains. E.g. 90 starts a
        // 90000 ms timer ticking each second.
        if ((this.roomInfo.isMicBusy()) && (remainTime > 0)) {
            if (this.micCountDownTimer != null)
                this.micCountDownTimer.cancel();
            getMicFragment().timeView.setVisibility(View.VISIBLE);
            this.micLandTimeView.setVisibility(View.VISIBLE);
            this.speakTimeWarned = false;
            this.currentMicUserId = this.roomInfo.getMicCurrUserId();
            this.micCountDownTimer = new CountDownTimer(remainTime * 1000, 1000L) {
                public final void onTick(long millisUntilFinished) {
                    // The warning shows once, and only to the user whose own status is 30, on the
                    // first tick below 60000 ms left.
                    if ((LiveActivity.this.roomInfo.getMyMicStatus() == 30) && (!LiveActivity.this.speakTimeWarned) && (millisUntilFinished < 60000L)) {
                        LiveActivity.this.speakTimeWarned = true;
                        ToastUtils.show(LiveActivity.this, "发言时间只剩1分钟");
                    }
                    // Each tick stores the remaining whole seconds back into roomInfo, so a later
                    // room update can resume from it.
                    int remain = (int) (millisUntilFinished / 1000L);
                    LiveActivity.this.roomInfo.setMicTimeRemain(remain);
                    LiveActivity.this.getMicFragment().timeView.showTime(remain);
                    LiveActivity.this.micLandTimeView.showTime(remain);
                }

                public final void onFinish() {
                    // When time runs out the timer hides the views just as an end event would.
                    LiveActivity.this.showTopMessage();
                }
            };
            this.micCountDownTimer.start();
        }
    }

    final void showTopMessage() {
        if (this.micCountDownTimer != null)
            this.micCountDownTimer.cancel();
        getMicFragment().timeView.setVisibility(View.GONE);
        this.micLandTimeView.setVisibility(View.GONE);
        this.currentMicUserId = 0;
    }

    public final void onEngineReady() {
        // The engine is built, wired to the dispatcher and callback, and only then asked to enter
        // the room.
        this.AilyunAdapter = new Live(getBaseContext());
        this.AilyunAdapter.init(this.coreDispatcher);
        this.AilyunAdapter.registerCallback(this.engineCallback);

        reportEvent();

        // The session value comes from the first cookie named sess; with none, the ticket carries
        // null.
        String sess = null;
        Iterator i = CookieStore.getInstance().getCookies().iterator();
        while (i.hasNext()) {
            Cookie c = (Cookie) i.next();
            if (c.name().equals("sess")) {
                sess = c.value();
                break;
            }
        }
        this.ticket.setSess(sess);
        this.ticket.setServer(this.serverConfig);
        this.ticket.setNickname(UserManager.getInstance().getNickname());
        int ret = this.AilyunAdapter.enterRoom(this.ticket);
        if (ret < 0)
            String.format("Enter Room Failed: %d", new Object[]{Integer.valueOf(ret)});
        else {
            String.format("Enter Room Successed: %d", new Object[]{Integer.valueOf(ret)});
        }
        // The entering dialog is dismissed whatever enterRoom returned.
        this.dialogManager.dismiss(VideoActivity.EnterRoomDialog.class);
    }

    public final void reportNetworkStatus(int width, int height, String ext) {
        // Forwarded only while the engine exists.
        if (this.AilyunAdapter != null)
            this.AilyunAdapter.setClientInfo(width, 2, ext);
    }

    public final void onCallEnded() {
        BuglyLog.d("LiveActivity", "onPhoneIdle");
        // Clearing destroyed lets handleMessage work again. If the call tore down the engine, the
        // cover and entering dialog show and message 11 restarts the time loop.
        this.destroyed = false;
        if (this.AilyunAdapter == null) {
            showCoverOnly();
            this.dialogManager.show(VideoActivity.EnterRoomDialog.class, null);
            this.handler.sendEmptyMessage(11);
        }
    }

    public final void onPhoneCallStart() {
        BuglyLog.d("LiveActivity", "onPhoneBusy");
        showCoverOnly();
        // Tears down the engine during a call, which also sets destroyed, so handler messages are
        // dropped until onCallEnded.
        restoreBrightnessState();
    }

    private void renderKeynotePage() {
        // Posts the next time-label refresh; with message 58, this forms the 500 ms loop.
        this.handler.sendEmptyMessageDelayed(58, 500L);
    }

    private void openKeynoteDocument() {
        this.handler.removeMessages(58);
    }

    /**
     * Shared teardown for calls and destroy. A second call finds the engine already null. The loss
     * window and weak flag are reset, and the banner is hidden.
     */
    private void restoreBrightnessState() {
        this.destroyed = true;
        if (this.AilyunAdapter != null) {
            this.AilyunAdapter.dispose();
            this.AilyunAdapter = null;
        }
        this.lossSamples.clear();
        this.networkWeak = false;
        clearStrokes();
    }

    private void clearStrokes() {
        if (this.networkWeak)
            this.networkWeakView.setVisibility(View.VISIBLE);
        else
            this.networkWeakView.setVisibility(View.GONE);
    }

    /**
     * Quit confirmation; it keeps the default negative button, whose cancel is counted in
     * onBroadcast.
     */
    public static class QuitRoomAlertDialog extends FbAlertDialogFragment {
        @Override
        protected final String getMessage() {
            return getString(R.string.quit_starting_room_alert);
        }
    }

    /**
     * Each error and notice dialog below shows a resource message with the negative text set to
     * null; clicking its button closes the screen through onBroadcast.
     */
    public static class ClassNotStartDialog extends FbAlertDialogFragment {
        @Override
        protected final String getMessage() {
            return getString(R.string.live_class_not_start);
        }

        @Override
        protected final String getNegativeText() {
            return null;
        }
    }

    public static class NetworkErrorAlertDialog extends FbAlertDialogFragment {
        @Override
        protected final String getMessage() {
            return getString(R.string.engine_network_error);
        }

        @Override
        protected final String getNegativeText() {
            return null;
        }
    }

    public static class ServerErrorAlertDialog extends FbAlertDialogFragment {
        @Override
        protected final String getMessage() {
            return getString(R.string.engine_server_error);
        }

        @Override
        protected final String getNegativeText() {
            return null;
        }
    }

    public static class KickedErrorAlertDialog extends FbAlertDialogFragment {
        @Override
        protected final String getMessage() {
            return getString(R.string.engine_kicked_error);
        }

        @Override
        protected final String getNegativeText() {
            return null;
        }
    }

    public static class AuthErrorAlertDialog extends FbAlertDialogFragment {
        @Override
        protected final String getMessage() {
            return getString(R.string.engine_auth_error);
        }

        @Override
        protected final String getNegativeText() {
            return null;
        }
    }

    /**
     * One loss reading from engine message 980. timestamp is milliseconds from
     * System.currentTimeMillis, and loss is a fraction compared against 0.03.
     */
    public static final class LossSample {
        public long timestamp;
        public float loss;

        public LossSample(long timestamp, float loss) {
            this.timestamp = timestamp;
            this.loss = loss;
        }
    }
}
