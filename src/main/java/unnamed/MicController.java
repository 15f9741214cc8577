/*
 * Tracks the current user's mic state in a live room and drives joining and leaving the mic queue.
 * An engine callback stores each RoomInfo and, on every room or mic event, forwards the latest
 * getMineMicStatus value to the listener. requestMicPermission asks for audio and camera
 * permissions and, once they are granted, applies for the mic. onMicButtonClick reads the stored
 * status to confirm and cancel. The engine must deliver onRoomInfo before any other mic event or
 * button click, because those read roomInfo.
 */
package unnamed;

import android.Manifest;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.data.UserInfo;
import com.vallenix.android.module.video.engine.EngineCallback;
import com.vallenix.android.module.video.engine.Live;

public class MicController {

    /**
     * Created once, on the first requestMicPermission call, and reused by later requests and by
     * the retry dialog. It therefore keeps the requester captured on that first call.
     */
    io.reactivex.functions.Consumer<Boolean> permissionSubscriber;
    FbActivity activity;

    /**
     * 11: queuing for the mic;
     * 12: speaking.
     */
    public interface MicStatusListener {
        void onMicStatusChanged(int status);
    }

    private Live live;
    MicStatusListener listener;

    public MicController(FbActivity activity, Live live, MicStatusListener listener) {
        this.activity = activity;
        this.live = live;
        this.listener = listener;
        // Each mic event below re-reads the status from the stored RoomInfo instead of from the
        // event arguments.
        live.addEngineCallback(new EngineCallback() {

            @Override
            public void onRoomInfo(RoomInfo roomInfo) {
                // Stored before notifying, so the listener and later events read this snapshot.
                MicController.this.roomInfo = roomInfo;
                listener.onMicStatusChanged(MicController.this.roomInfo.getMineMicStatus());
            }

            @Override
            public void onMicQueueOpened() {
                listener.onMicStatusChanged(MicController.this.roomInfo.getMineMicStatus());
            }

            @Override
            public void onMicQueueClosed() {
                listener.onMicStatusChanged(MicController.this.roomInfo.getMineMicStatus());
            }

            @Override
            public void onMicCancelAll() {
                listener.onMicStatusChanged(MicController.this.roomInfo.getMineMicStatus());
            }

            @Override
            public void onMicApproved(UserInfo userInfo, int index, boolean switchCamera, boolean switchSpeaker,
                                      boolean switchUseHeadset, boolean openSpeakerWhenOpenCamera) {
                listener.onMicStatusChanged(MicController.this.roomInfo.getMineMicStatus());
            }

            @Override
            public void onMicApplied(UserInfo userInfo) {
                listener.onMicStatusChanged(MicController.this.roomInfo.getMineMicStatus());
            }

            @Override
            public void onMicCanceled(int index, int accountId) {
                listener.onMicStatusChanged(MicController.this.roomInfo.getMineMicStatus());
            }

        });
    }

    RoomInfo roomInfo;

    /**
     * 排麦
     */
    public void requestMicPermission() {
        PermissionRequester permissionRequester = new PermissionRequester(activity);
        if (permissionSubscriber == null) {
            permissionSubscriber = granted -> onPermissionResult(permissionRequester, granted);
        }
        // Requests both permissions together. The Boolean delivered to the subscriber decides
        // between applying for the mic and showing the retry dialog.
        permissionRequester.request(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                .subscribe(permissionSubscriber);
    }

    /**
     * Declares throws Exception to match the RxJava Consumer.accept signature it is called from.
     */
    private void onPermissionResult(PermissionRequester permissionRequester, Boolean granted) throws Exception {
        if (granted) {
            int ret = live.applyMic();
            // A negative return means the application was refused, and a toast reports that the
            // mic queue is full. Otherwise the listener gets 11 (queuing) at once, before any
            // engine event updates roomInfo.
            if (ret >= 0) {
                listener.onMicStatusChanged(11);
            } else {
                UiHelper.showToast("当前麦序已满");
            }
        } else {
            // The dialog is not cancelable, so the user must choose. Retrying the permission
            // request loops back here on refusal; the other choice leaves the activity.
            new AlertDialog.Builder(activity)
                    .dialogManager(activity.getDialogManager())
                    .message("此功能需要允许录音和视频权限")
                    .cancelable(false)
                    .positiveText("申请权限")
                    .negativeText("退出")
                    .listener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {
                            permissionRequester.request(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                                    .subscribe(permissionSubscriber);
                        }

                        @Override
                        public void onNegative() {
                            activity.finish();
                        }
                    })
                    .build()
                    .show();
        }
    }

    public void onMicButtonClick() {
        int status = roomInfo.getMineMicStatus();
        // Both 11 (queuing) and 12 (speaking) ask for confirmation before cancelling with the
        // current user's id. Any other status cancels immediately, without a dialog.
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
            live.cancelMic(UserSession.getInstance().getUserId());
        }
    }
}
