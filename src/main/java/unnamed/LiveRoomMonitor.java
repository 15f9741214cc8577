/*
 * Registers an engine callback on the live room in the constructor; the monitor itself holds no
 * state. When a kick packet targets the current user, it shows a notice that cannot be cancelled
 * and finishes the activity when the notice is dismissed.
 */
package unnamed;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.data.KickUserMessage;
import com.vallenix.android.module.video.engine.EngineCallback;
import com.vallenix.android.module.video.engine.Live;
import com.vallenix.android.module.video.refact.webrtc.live.LiveBottomBar;

/**
 * Watches the live room for events that end the user's stay: a kick aimed at the user closes the
 * room after a notice.
 */
public class LiveRoomMonitor {

    public LiveRoomMonitor(FbActivity activity, DialogManager dialogManager, Live live, LiveBottomBar bottomBar) {
        live.addEngineCallback(new EngineCallback() {
            @Override
            public void onKickUserPkt(KickUserMessage message) {
                // Kicks with no target, or aimed at another user, are ignored.
                if (message.targetUser == null || !UserSession.isSelf(message.targetUser.getId())) {
                    return;
                }
                new AlertDialog.Builder(activity)
                        .dialogManager(dialogManager)
                        .title("你已被移出教室")
                        .positiveText("确定")
                        .negativeText("")
                        .cancelable(false)
                        .listener(new AlertDialog.ButtonListener() {
                            @Override
                            public void onDismiss() {
                                activity.finish();
                            }
                        })
                        .build().show();
            }

        });
    }
}
