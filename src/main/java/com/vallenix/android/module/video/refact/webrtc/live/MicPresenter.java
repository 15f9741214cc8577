/*
 * Handles the local user's own mic and camera actions in a live room, using the activity, view and
 * roomInfo that MicBasePresenter provides. Applying to speak first asks for RECORD_AUDIO and
 * CAMERA, then calls live.applyMic and reports queue status 11 to the view. Leaving asks for
 * confirmation, with the message chosen from roomInfo's mic status, before calling live.cancelMic.
 * Video and audio toggles go to the Live engine; the audio toggle also updates the cached Speaker
 * and pushes code 20 or 21 so the view can redraw its mic button.
 */
package com.vallenix.android.module.video.refact.webrtc.live;

import android.Manifest;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.data.Speaker;
import com.vallenix.android.module.video.engine.Live;
import com.vallenix.android.module.video.refact.webrtc.common.MicBasePresenter;
import com.vallenix.android.module.video.refact.webrtc.common.PlayerPresenter;

import io.reactivex.functions.Consumer;
import unnamed.MicContract;
import unnamed.PermissionRequester;
import unnamed.UiHelper;
import unnamed.UserSession;

class MicPresenter extends MicBasePresenter {

    /**
     * Same Live instance that is handed to the base class, kept here for the engine calls.
     */
    private Live live;
    /**
     * Permission result handler, created on the first requestMic and then reused, including by the
     * dialog's retry, so each permission result ends in handleMicPermission.
     */
    Consumer<Boolean> micPermissionObserver;

    public MicPresenter(FbActivity activity, Live live, PlayerPresenter.PlayerViewCallback callback, MicContract.VideoView listener, Episode episode) {
        super(activity, live, callback, listener, episode);
        this.live = live;
    }

    /**
     * Each call builds a new PermissionRequester. The result arrives asynchronously through the
     * subscription, not on return.
     */
    public void requestMic() {
        final PermissionRequester requester = new PermissionRequester(activity);
        if (micPermissionObserver == null) {
            micPermissionObserver = granted -> handleMicPermission(requester, granted);
        }
        requester.requestPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                .subscribe(micPermissionObserver);
    }

    /**
     * When granted, a negative applyMic result means no slot is free and shows a toast saying the
     * mic queue is full; zero or more shows status 11. When denied, a non-cancelable dialog lets
     * the user ask again, which loops back here through the same observer, or leave.
     */
    private void handleMicPermission(final PermissionRequester requester, Boolean granted) throws Exception {
        if (granted) {
            if (live.applyMic() >= 0) {
                view.showMicStatus(11);
            } else {
                UiHelper.showToast("当前麦序已满");
            }
        } else {
            // 显示权限dialog
            new AlertDialog.Builder(activity)
                    .dialogManager(activity.getDialogManager())
                    .message("此功能需要允许录音和视频权限")
                    .cancelable(false)
                    .positiveText("申请权限")
                    .negativeText("退出")
                    .listener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {
                            requester.requestPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                                    .subscribe(micPermissionObserver);
                        }

                        @Override
                        public void onNegative() {
                            // Finishing the activity is the only way out besides granting, since
                            // the dialog can't be canceled.
                            activity.finish();
                        }
                    })
                    .build()
                    .show();

        }
    }


    public void cancelMicOrQueue() {
        // roomInfo is read without a null check, so it must already be set when the leave button
        // is shown.
        int status = roomInfo.getMineMicStatus();
        // 11: 排队中，12: 发言中
        if (11 == status) {
            new AlertDialog.Builder(activity)
                    .dialogManager(activity.getDialogManager())
                    .message("正在排队中，确认退出排队吗？")
                    .positiveText("确认")
                    .negativeText("返回")
                    .listener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {
                            live.cancelMic(UserSession.getInstance().getUserId());
                        }
                    })
                    .build()
                    .show();
        } else if (12 == status) {
            new AlertDialog.Builder(activity)
                    .dialogManager(activity.getDialogManager())
                    .message("正在发言中，确认退出发言吗？")
                    .positiveText("确认")
                    .negativeText("返回")
                    .listener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {
                            live.cancelMic(UserSession.getInstance().getUserId());
                        }
                    })
                    .build()
                    .show();
        } else {
            // Any other status cancels at once without a confirmation dialog.
            live.cancelMic(UserSession.getInstance().getUserId());
        }
    }

    /**
     * Whether your own video is open, as the room info last reported it.
     */
    public boolean isVideoCaptureEnabled() {
        // Looks up the local user's Speaker by user id. A null roomInfo, or a user who isn't among
        // the speakers, gives false.
        Speaker speaker = roomInfo == null ? null : roomInfo.getSpeakerByUid(UserSession.getInstance().getUserId());
        return speaker != null && speaker.isVideoOpen();
    }

    /**
     * 开启/关闭自己的视频
     */
    public void setVideoCaptureEnabled(boolean open) {
        // While the room hasn't opened video mics, requests are dropped silently.
        if (!roomInfo.isVideoMicOpen) {
            return;
        }

        if (open) {
            live.openVideoCapture(true);
        } else {
            live.closeVideoCapture(true);
        }
    }

    /**
     * 开启/关闭自己声音
     */
    public void setLocalAudioMuted(boolean muted) {
        // speaker may be null when the user isn't listed; the engine call and view update still
        // run, and only the cached audio flag is skipped.
        Speaker speaker = roomInfo.getSpeakerByUid(UserSession.getInstance().getUserId());
        if (muted) {
            live.muteLocalMic();
            if(speaker != null){
                speaker.setAudioOpen(false);
            }
            // 20 makes bindMicButton show the open-mic button, so the next tap unmutes; 21 below
            // does the reverse.
            view.updateMineMicStatus(20);
            ToastUtils.showShort("已关闭我的声音");
        } else {
            live.unMuteLocalMic();
            if(speaker != null){
                speaker.setAudioOpen(true);
            }
            view.updateMineMicStatus(21);
            ToastUtils.showShort("已开启我的声音");
        }
    }

}
