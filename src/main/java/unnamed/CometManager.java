/*
 * Owns the app's single CometSocket and ties its connection to login state. start creates the
 * socket once and connects only when the user is logged in and online. It also registers local
 * broadcast receivers, so a logout disconnects the socket and a login connects it. addListener and
 * removeListener forward to the socket and do nothing until start has created it.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.blankj.utilcode.util.NetworkUtils;
import com.vallenix.android.common.FbAppConfig;

/**
 * 长链接管理器
 */
public class CometManager {

    private CometSocket socket;
    private boolean started = false;

    private static CometManager instance;

    private CometManager() {

    }

    public static CometManager getInstance() {
        if (instance == null) {
            synchronized (CometManager.class) {
                if (instance == null) {
                    instance = new CometManager();
                }
            }
        }

        return instance;
    }

    /**
     * Only the first call has effect. Later calls, even with another context, return at once. The
     * socket connects now only when logged in and NetworkUtils.isConnected() is true.
     */
    public synchronized void start(Context context) {
        if (started) {
            return;
        }
        started = true;

        socket = new CometSocket(getCometUrl());
        if (UserSession.getInstance().isLoggedIn() && NetworkUtils.isConnected()) {
            socket.connect();
        }

        LocalBroadcast localBroadcast = LocalBroadcast.getInstance(context);
        // Both receivers are registered on the context given to the first start call and are never
        // unregistered in this class.
        localBroadcast.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //登出后断开链接
                socket.disconnect();
            }
        }, new IntentFilter("user.logout"));

        localBroadcast.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //登陆后连接
                socket.connect();
            }
        }, new IntentFilter("action.account.login"));
    }

    public CometSocket getSocket() {
        return socket;
    }

    public void addListener(CometSocket.CometListener listener) {
        // Before start the socket is null, so the listener is dropped rather than queued; callers
        // must call start first.
        if (socket != null) {
            socket.addListener(listener);
        }
    }

    public void removeListener(CometSocket.CometListener listener) {
        if (socket != null) {
            socket.removeListener(listener);
        }
    }

    /**
     * The dev config returns a fixed plain-http staging address; otherwise
     * SchemeHelper.getScheme() supplies the scheme in front of the main host path.
     */
    public static String getCometUrl() {
        if (FbAppConfig.getInstance().isDev()) {
            return "http://comet.staging-host.example/comet";
        } else {
            return SchemeHelper.getScheme() + "comet.main-host.example/comet";
        }
    }
}
