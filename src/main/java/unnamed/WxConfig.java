/*
 * Lazily created, process-wide holder for the WeChat app id and for the app key that login
 * requests send; the app id stays null until setWxAppId is called.
 */
package unnamed;

import android.content.Context;

public class WxConfig {
    private static WxConfig instance;
    private String wxAppId;
    private String appKey = "YOUR_APP_KEY";

    private WxConfig() {
    }

    /**
     * Checked twice so that only the first caller inside the lock creates the instance.
     */
    public static WxConfig getInstance() {
        if (instance == null) {
            synchronized (WxConfig.class) {
                if (instance == null) {
                    instance = new WxConfig();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
