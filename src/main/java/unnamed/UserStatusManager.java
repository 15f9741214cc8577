/*
 * Singleton whose configure installs a user-status listener on the SDK config. Being forced
 * offline triggers logout, and an expired user signature triggers a new signature request and
 * login through ImLoginManager. It keeps no state beyond the instance.
 */
package unnamed;

import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;

public class UserStatusManager {

    private static UserStatusManager instance;

    public static UserStatusManager getInstance() {
        if (instance == null) {
            synchronized (UserStatusManager.class) {
                if (instance == null) {
                    instance = new UserStatusManager();
                }
            }
        }
        return instance;
    }

    /**
     * A new anonymous listener is created on each call and returned on the same config for
     * chaining.
     */
    public TIMUserConfig configure(TIMUserConfig config) {
        config.setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                // 被其他终端踢下线
                ImLoginManager.getInstance().logout();
            }

            @Override
            public void onUserSigExpired() {
                //票据过期，需要重新登录
                ImLoginManager.getInstance().requestSignatureAndLogin(false, null);
            }
        });
        return config;
    }
}
