/*
 * Announces a successful jam enrollment inside the app through a LocalBroadcastManager bound to
 * the application context; the jam id travels in the mkdsId extra.
 */
package unnamed;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class MkdsEnrollBroadcaster {

    // 发送报名成功的本地广播
    public static void sendEnrollBroadcast(int jamId) {
        Intent intent = new Intent("mkds.action.enroll");
        intent.putExtra("mkdsId", jamId);

        getLocalBroadcastManager().sendBroadcast(intent);
    }

    private static LocalBroadcastManager getLocalBroadcastManager() {
        return LocalBroadcastManager.getInstance(AppRuntime.getInstance().getApplication());
    }
}
