/*
 * Sets up the IM SDK once and keeps its per-user configuration in step with login and logout.
 * init2 builds the SDK config with an app id chosen by server type, initialises TIMManager, then
 * listens for local login and logout broadcasts. The user config wires status, message,
 * conversation and group event handling into the SDK. It is applied at startup when a user is
 * already logged in and again on each login broadcast, while logout is handed to ImLoginManager.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.vallenix.android.common.FbAppConfig;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;

public class ImSdkManager {
    private static ImSdkManager instance;
    /**
     * Fixed once when the class loads, so a server-type change after that does not alter the id.
     */
    private static final int sdkAppId = FbAppConfig.getInstance().getServerType() == FbAppConfig.ServerType.DEV
            ? 0 /* DEV_SDK_APP_ID placeholder */ : 0 /* SDK_APP_ID placeholder */;

    private ImSdkManager() {}

    /**
     * Lazily creates the single instance; the null check is repeated inside the lock so two
     * threads that both pass the first check still create only one.
     */
    public static ImSdkManager getInstance() {
        if (instance == null) {
            synchronized (ImSdkManager.class) {
                if (instance == null) {
                    instance = new ImSdkManager();
                }
            }
        }
        return instance;
    }

    public void init2(Context context) {
        TIMSdkConfig config = new TIMSdkConfig(sdkAppId);
        // Logging settings are applied before init so the SDK starts with them.
        configSdk(config);
        TIMManager.getInstance().init(context, config);
        registerBroadcastReceivers(context);
        // Covers a user who is already logged in at startup; later logins reach setupUserConfig
        // through the broadcast receiver.
        if (UserSession.getInstance().isLogin()) {
            setupUserConfig();
        }
    }

    /**
     * Delegates entirely to ImLoginManager.
     */
    public void setOnlineStatus(int status, boolean isInLoginStatus) {
        ImLoginManager.getInstance().setModeAndLogin(status, isInLoginStatus);
    }

    private void configSdk(TIMSdkConfig config) {
        config.setLogLevel(FbAppConfig.getInstance().isDebug() ? 3 : 6);
        config.enableLogPrint(true);
        config.setLogListener(ImSdkManager::onSdkLog);
    }

    private void setupUserConfig() {
        // Built fresh on every call, and each manager fills it in before setUserConfig passes it
        // to the SDK, so that order must be kept.
        TIMUserConfig userConfig = new TIMUserConfig();
        UserStatusManager.getInstance().configure(userConfig);
        MessageEventManager.getInstance().configure(userConfig);
        ConversationRefreshManager.getInstance().configure(userConfig);
        GroupEventManager.getInstance().configure(userConfig);
        TIMManager.getInstance().setUserConfig(userConfig);
    }

    private void registerBroadcastReceivers(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.account.login");
        filter.addAction("user.logout");
        LocalBroadcast.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Intents without an action are dropped, and the filter keeps any other action
                // from reaching the switch.
                if (action == null) {
                    return;
                }
                switch (action) {
                    case "action.account.login":
                        setupUserConfig();
                        break;
                    case "user.logout":
                        ImLoginManager.getInstance().logout();
                        break;
                }
            }
        }, filter);
    }

    // SDK log output is ignored
    private static void onSdkLog(int level, String module, String log) {
    }
}
