/*
 * Holds the config key and runs start-up work: init writes the preference version and then starts
 * the CDN config request, which reads configKey, so setConfigKey has to be called before init.
 */
package unnamed;

import android.content.Context;

public class TikuConfigManager {

    private static TikuConfigManager instance;
    public String configKey;

    private TikuConfigManager() {
    }

    public static TikuConfigManager getInstance() {
        if (instance == null) {
            synchronized (TikuConfigManager.class) {
                if (instance == null) {
                    instance = new TikuConfigManager();
                }
            }
        }
        return instance;
    }

    public TikuConfigManager setConfigKey(String configKey) {
        this.configKey = configKey;
        return this;
    }

    public void init(Context context) {
        upgradePrefVersion(context);
        CdnConfigLoader.getInstance().loadCdnConfig();
    }

    private static void upgradePrefVersion(Context context) {
        int version = PreferenceUtils.getValue("business.tiku.pref", "version", 0);

        // A stored version of 0, or no stored version (read as 0), is raised to 1; a version of 1
        // or higher is left as it is.
        if (version >= 1) {
            return;
        }

        PreferenceUtils.putValue("business.tiku.pref", "version", 1);
    }
}
