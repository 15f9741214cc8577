/*
 * Process-wide holder for the chat service app id and tenant id, which KefuLoginFlow and
 * KefuChatClient read. It also registers a local broadcast receiver that logs the chat client out
 * when the app broadcasts a user logout.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hyphenate.chat.ChatClient;

public class KefuConfig {

    private KefuConfig() {


    }

    public String appId;

    public String tenantId;

    private static KefuConfig instance;

    public static KefuConfig getInstance() {
        if (instance == null) {
            synchronized (KefuConfig.class) {
                if (instance == null) {
                    instance = new KefuConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before KefuLoginFlow.loginKefu, otherwise null ids are passed to initClient; each
     * call also registers one more receiver on LocalBroadcastManager.
     */
    public void init(Context context, String appId, String tenantId) {
        this.appId = appId;
        this.tenantId = tenantId;

        IntentFilter intentFilter = new IntentFilter("action.account.login");
        intentFilter.addAction("user.logout");
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter also matches "action.account.login", but only the logout action leads
                // to any work, and only once the client has a chat manager.
                if ("user.logout".equals(intent.getAction())) {
                    if (ChatClient.getInstance().chatManager() != null) {
                        ChatClient.getInstance().logout(true, null);
                    }
                }
            }
        }, intentFilter);
    }


}
