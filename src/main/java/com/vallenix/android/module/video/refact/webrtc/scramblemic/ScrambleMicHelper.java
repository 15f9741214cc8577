/*
 * Drives the mic mode 2 features of a video room for either a Live or an OfflinePlay engine,
 * chosen once in the constructor and kept in isLive. In live mode, room info changes ask for audio
 * and camera permissions and, when granted, show a MicDialog that incoming audio data dismisses.
 * Each speaker change shows the speaker through the view, toggles video and restarts a one-second
 * speak timer. Activity pause and resume close and reopen the local speaker's video capture, and
 * destroy stops the timer. In offline mode only speaker display and frame forwarding run, while
 * the dialog, close panel, timer and permission requester are fields shared across these calls.
 */
package com.vallenix.android.module.video.refact.webrtc.scramblemic;

import io.reactivex.android.schedulers.AndroidSchedulers;
import android.Manifest;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.data.Speaker;
import com.vallenix.android.module.video.engine.BaseEngine;
import com.vallenix.android.module.video.engine.Live;
import com.vallenix.android.module.video.engine.OfflinePlay;
import com.vallenix.android.module.video.refact.webrtc.common.MicBasePresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;
import unnamed.DateUtils;
import io.reactivex.disposables.Disposable;
import unnamed.FrameData;
import unnamed.LifecycleHelper;
import androidx.lifecycle.LifecycleObserver;
import unnamed.MicDialog;
import io.reactivex.Observable;
import androidx.lifecycle.OnLifecycleEvent;
import unnamed.PermissionRequester;
import io.reactivex.schedulers.Schedulers;
import unnamed.MicContract;
import unnamed.UserManager;
import unnamed.ViewHelper;

public class ScrambleMicHelper implements LifecycleObserver {

    protected MicBasePresenter presenter;
    /**
     * True only for a Live engine; every live branch casts engine to Live on this flag and the
     * other branches cast it to OfflinePlay.
     */
    private boolean isLive;
    private BaseEngine engine;
    private FbActivity activity;
    /**
     * Speak timer subscription, replaced on each live speaker change and disposed by stopTimer or
     * onDestroy.
     */
    private Disposable timerDisposable;

    // 抢麦弹窗
    private MicDialog scrambleDialog;

    // 关闭抢麦相关UI
    private View closeMicView;

    /**
     * Created on the first permission request together with permissionCallback, then reused so the
     * retry button resubscribes the same callback.
     */
    PermissionRequester rxPermissions;
    Consumer<Boolean> permissionCallback;
    /**
     * Set only when onPause closed the local speaker's capture, so onResume reopens only capture
     * that this helper itself closed.
     */
    private boolean videoCapturePaused;

    public ScrambleMicHelper(FbActivity activity, BaseEngine engine, MicBasePresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
        this.engine = engine;
        isLive = engine instanceof Live;
        LifecycleHelper.observeActivity(activity, this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (isLive) {
            Live live = (Live) engine;
            // Reopens with the same false argument onPause closed with, then clears the flag so a
            // later resume without a pause does nothing.
            if (videoCapturePaused && engine != null && presenter.getCurrSpeaker() != null &&
                    presenter.getCurrSpeaker().isSelfSpeaker()) {
                live.openVideoCapture(false);
                videoCapturePaused = false;
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (isLive) {
            Live live = (Live) engine;
            // Capture is closed only while the current speaker is the local user; otherwise the
            // flag is left as it was.
            if (presenter.getCurrSpeaker() != null && presenter.getCurrSpeaker().isSelfSpeaker()) {
                live.closeVideoCapture(false);
                videoCapturePaused = true;
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (isLive) {
            // Stops the timer so no tick reaches the view after the activity is destroyed.
            disposeTimer();
        }
    }

    public void onRoomInfoChanged(RoomInfo roomInfo) {
        // Needs mic mode 2 with the queue open and applications not paused; the dialog then
        // appears only after the permission result comes back granted.
        if (isLive && !roomInfo.micApplyPause && roomInfo.isMicrophoneQueueOpen
                && roomInfo.getMicMode() == 2) {
            requestMicPermission(activity, activity.getDialogManager(), (Live) engine);
        }
    }

    public void refreshMicState() {
        if (isLive) {
            Live live = (Live) engine;
            // Unlike onRoomInfoChanged, this skips the queue and pause checks and shows the dialog
            // right away as well as requesting permissions; whichever show runs last wins, since
            // showScrambleDialog dismisses any earlier dialog.
            if (live.getRoomInfo().getMicMode() == 2) {
                requestMicPermission(activity, activity.getDialogManager(), live);
                showScrambleDialog(activity, activity.getDialogManager(), live);
            }
        }
    }

    public void stopTimer() {
        if (isLive) {
            disposeTimer();
        }
    }

    public void onAudioData(byte[] data) {
        if (isLive) {
            // Any audio data, whatever its content, closes the scramble dialog in live mode.
            dismissScrambleDialog();
        }
    }

    public void notifyStudentState(int state, int studentId, FrameData.YuvPlanes yuvPlanes) {
        RoomInfo roomInfo;
        if (isLive) {
            Live live = (Live) engine;
            roomInfo = live.getRoomInfo();
        } else {
            OfflinePlay offlinePlay = (OfflinePlay) engine;
            roomInfo = offlinePlay.getRoomInfo();
        }
        // Frames reach the view only in mic mode 2, only for non-teacher ids and only while the
        // presenter has a view; both engine kinds are handled here.
        if (roomInfo.getMicMode() != 2) {
            return;
        }
        if (roomInfo.isTeacher(studentId)) {
            return;
        }

        MicContract.View callback = presenter.getView();
        if (callback == null) {
            return;
        }
        callback.renderVideoFrame(studentId, yuvPlanes);
    }

    public void onCurrentSpeakerChanged() {
        if (isLive) {
            Live live = (Live) engine;
            RoomInfo roomInfo = live.getRoomInfo();
            MicContract.View callback = presenter.getView();
            if (callback == null) {
                return;
            }
            Speaker currentSpeaker = roomInfo.getCurrSpeaker();
            if (currentSpeaker == null) {
                return;
            }
            if (roomInfo.isTeacher(currentSpeaker.getId())) {
                return;
            }
            // The lambda gets the requested video state. For the local user, asking for video
            // while the speaker's video is off enables the view and opens capture; asking to stop
            // while it is on shows the close panel instead, provided root_container is a
            // ConstraintLayout. Every other case, other speakers included, just enables or
            // disables the view.
            callback.showTeacher(currentSpeaker, true, videoOpen -> {
                // Compares the speaker id with the logged-in user id to tell whether this device
                // is the one speaking.
                boolean isSelfSpeaker = currentSpeaker.getId() ==
                        UserManager.getInstance().getUserId();
                boolean isHandled = false;
                if (isSelfSpeaker) {
                    View rootView = activity.findViewById(R.id.root_container);
                    if (videoOpen) {
                        if (!currentSpeaker.isVideoOpen()) {
                            callback.enableVideo();
                            live.openVideoCapture(true);
                            isHandled = true;
                        }
                    } else {
                        if (currentSpeaker.isVideoOpen()) {
                            if (rootView instanceof ConstraintLayout) {
                                addCloseView((ConstraintLayout) rootView, activity.getDialogManager(), live);
                                isHandled = true;
                            }
                        }
                    }
                }
                if (!isHandled) {
                    if (videoOpen) {
                        callback.enableVideo();
                    } else {
                        callback.disableVideo();
                    }
                }
            });
            // Restarted on every live speaker change and measured from the speaker's start time,
            // not from the moment of the change.
            startSpeakTimer(callback, currentSpeaker.getSpeakStart());
        } else {
            OfflinePlay offlinePlay = (OfflinePlay) engine;
            RoomInfo roomInfo = offlinePlay.getRoomInfo();
            Speaker currentSpeaker = roomInfo.getCurrSpeaker();
            if (currentSpeaker == null) {
                return;
            }
            if (roomInfo.isTeacher(currentSpeaker.getId())) {
                return;
            }
            MicContract.View callback = presenter.getView();
            if (callback == null) {
                return;
            }
            // Offline playback passes no video callback and starts no timer.
            callback.showTeacher(currentSpeaker, true, null);
        }
    }

    private void requestMicPermission(FragmentActivity activity, DialogManager dialogManager,
            Live live) {
        if (rxPermissions == null) {
            rxPermissions = new PermissionRequester(activity);
            permissionCallback = granted -> onPermissionResult(activity, dialogManager, live, granted);
        }
        // Both permissions are requested together and the callback receives one Boolean for the
        // pair.
        rxPermissions.request(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA)
                .subscribe(permissionCallback);
    }

    private void onPermissionResult(FragmentActivity activity, DialogManager dialogManager,
            Live live, Boolean granted) throws Exception {
        // On refusal a non-cancelable alert offers to repeat the same request through the shared
        // callback, so each further refusal shows the alert again.
        if (granted) {
            showScrambleDialog(activity, dialogManager, live);
        } else {
            new AlertDialog.Builder(activity)
                    .dialogManager(dialogManager)
                    .message("\u6b64\u529f\u80fd\u9700\u8981\u5141\u8bb8\u5f55\u97f3\u548c\u89c6\u9891\u6743\u9650")
                    .cancelable(false)
                    .positiveText("\u7533\u8bf7\u6743\u9650")
                    .negativeText("\u9000\u51fa")
                    .listener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {
                            rxPermissions.request(
                                    Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.CAMERA)
                                    .subscribe(permissionCallback);
                        }

                        @Override
                        public void onNegative() {

                        }
                    })
                    .build().show();
        }
    }

    private void showScrambleDialog(Context context, DialogManager dialogManager, Live live) {
        // Dismissing first keeps at most one scramble dialog open and referenced.
        dismissScrambleDialog();
        scrambleDialog = new MicDialog(
                context, dialogManager, null, live);
        scrambleDialog.show();
    }

    private void dismissScrambleDialog() {
        if (scrambleDialog != null) {
            scrambleDialog.dismiss();
            scrambleDialog = null;
        }
    }

    /**
     * 显示关闭抢麦操作窗口
     */
    public void addCloseView(ConstraintLayout parent, DialogManager dialogManager, Live live) {
        // A panel still shown is removed first, so closeMicView always refers to the only one.
        if (closeMicView != null) {
            removeCloseView(parent);
        }
        // Inflated without attaching, then added with match-parent params so the panel covers the
        // whole root container.
        closeMicView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_scramble_mic_close, parent, false);
        parent.addView(closeMicView, new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT));
        // The close button only hides the panel, close_mic hides it and asks for confirmation, and
        // pack_up closes capture before hiding it; each click is also reported to the analytics
        // auto-track helper.
        new ViewHelper(closeMicView)
                .setOnClickListener(R.id.video_scramble_mic_close,
                        v -> onCloseViewClicked(parent, v))
                .setOnClickListener(R.id.close_mic,
                        v -> onCloseMicClicked(parent, dialogManager, live, v))
                .setOnClickListener(R.id.pack_up,
                        v -> onPackUpClicked(live, parent, v));
    }

    private void onCloseViewClicked(ConstraintLayout parent, View view) {
        removeCloseView(parent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onCloseMicClicked(ConstraintLayout parent,
            DialogManager dialogManager, Live live, View view) {
        removeCloseView(parent);
        new AlertDialog.Builder(parent.getContext()).dialogManager(dialogManager)
                .title("\u6b63\u5728\u53d1\u8a00\u4e2d\uff0c\u786e\u8ba4\u9000\u51fa\u53d1\u8a00\u5417\uff1f").negativeText("\u8fd4\u56de").positiveText("\u786e\u5b9a")
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        // Only a confirmed dialog cancels the mic, for the logged-in user id; the
                        // negative button changes nothing here.
                        live.cancelMic(UserManager.getInstance().getUserId());
                    }
                }).build().show();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onPackUpClicked(Live live, ConstraintLayout parent, View view) {
        // Called with true, unlike the false used by onPause, and before the panel is removed.
        live.closeVideoCapture(true);
        removeCloseView(parent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 移除关闭抢麦操作窗口
     */
    public void removeCloseView(ConstraintLayout parent) {
        parent.removeView(closeMicView);
        // Cleared so addCloseView does not remove this panel again later.
        closeMicView = null;
    }

    private void startSpeakTimer(MicContract.View callback, long speakStart) {
        // Any running timer is disposed first, so only one ticks at a time.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        // The first tick fires at once and then every second; ticks are made on an io thread but
        // delivered on the main thread, where the view is updated.
        timerDisposable = Observable.interval(0, 1L, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        tick -> updateSpeakDuration(speakStart, callback, tick));

    }

    private static void updateSpeakDuration(long speakStart, MicContract.View callback,
            Long tick) throws Exception {
        // Recomputed from the clock on each tick rather than counted from ticks, with integer
        // division truncating: 90,500 ms elapsed gives 90 seconds.
        long duration = (System.currentTimeMillis() - speakStart) / 1000;
        callback.setVideoTime(DateUtils.formatDuration(duration));
    }

    private void disposeTimer() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }
}
