/*
 * Singleton entry point for the rating module: init starts event counting through RateCounter,
 * then stamps the module's preference schema version.
 */
package unnamed;

import android.content.Context;

public class RateAppManager {
    private static RateAppManager instance;

    public static RateAppManager getInstance() {
        if (instance == null) {
            synchronized (RateAppManager.class) {
                if (instance == null) {
                    instance = new RateAppManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        RateCounter.getInstance().registerReceiver();
        migratePrefsVersion(context);
    }

    /**
     * Does its work once per install: after version 1 is stored, every later call returns at the
     * first check.
     */
    private static void migratePrefsVersion(Context context) {
        int ver = PreferenceUtils.getValue("module.rateapp.pref", "version", 0);
        if (ver >= 1) {
            return;
        }
        switch (ver) {
        }
        PreferenceUtils.putValue("module.rateapp.pref", "version", 1);
    }
}
