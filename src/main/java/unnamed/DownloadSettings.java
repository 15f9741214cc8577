package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The older live room's download preferences: resume unfinished downloads on start/login (on by
 * default) and download without wifi (off by default), kept in shared preferences.
 */
public class DownloadSettings {
    private static final String PREFS = "truman_download_settings";
    private static DownloadSettings instance;

    private boolean autoResume = true;
    private boolean nonWifiAllowed;

    public static synchronized DownloadSettings getInstance() {
        if (instance == null) {
            instance = new DownloadSettings();
            instance.reload();
        }
        return instance;
    }

    public void reload() {
        SharedPreferences prefs = AppContext.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        autoResume = prefs.getBoolean("auto_resume", true);
        nonWifiAllowed = prefs.getBoolean("non_wifi", false);
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public boolean isNonWifiAllowed() {
        return nonWifiAllowed;
    }
}
