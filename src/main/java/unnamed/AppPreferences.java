/*
 * Reads and writes app settings and device identifiers through PreferenceUtils, split across two
 * preference files: a user file for the theme and a common file for font size, identifiers and the
 * dismissed update version. getInstance creates one shared instance lazily under a class lock.
 * getApplication resolves the Application through AppRuntime, so AppRuntime must hold one before
 * getUserPreferences is called. Missing string values read back as the empty string and the font
 * size as 0.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.vallenix.android.theme.ThemePlugin;

@Deprecated
public class AppPreferences extends ApplicationProvider {
    private static final String PREFERENCE_USER = "preference.user";
    private static final String PREFERENCE_COMMON = "preference.common";
    private static final String KEY_THEME = "window.theme";
    private static final String KEY_FONT_SIZE = "font.size";
    private static final String KEY_DEVICE_ID = "device.id";
    private static final String KEY_ANDROID_ID = "android_id";

    private static final String KEY_OA_ID = "oa_id";
    private static final String KEY_IMEI_ID = "imei";
    protected static AppPreferences instance;

    private static final String CANCEL_UPDATE_VERSION = "cancel.update.client.version";

    public static AppPreferences getInstance() {
        // Checks both before and inside the lock, so concurrent first callers create only one
        // instance.
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    instance = new AppPreferences();
                }
            }
        }
        return instance;
    }

    @Deprecated
    public SharedPreferences getUserPreferences() {
        return getApplication().getSharedPreferences(PREFERENCE_USER, Context.MODE_PRIVATE);
    }

    public void setTheme(ThemePlugin.THEME theme) {
        // Stores the enum name, for example "DAY", which getTheme parses back with valueOf.
        PreferenceUtils.putValue(PREFERENCE_USER, KEY_THEME, theme.name());
    }

    /**
     * Defaults to DAY when nothing is stored; Enum.valueOf throws IllegalArgumentException if the
     * stored name matches no THEME constant.
     */
    public ThemePlugin.THEME getTheme() {
        return ThemePlugin.THEME.valueOf(
                PreferenceUtils.getValue(PREFERENCE_USER, KEY_THEME, ThemePlugin.THEME.DAY.name()));
    }

    public void setFontSize(int fontSize) {
        PreferenceUtils.putValue(PREFERENCE_COMMON, KEY_FONT_SIZE, fontSize);
    }

    public int getFontSize() {
        return PreferenceUtils.getValue(PREFERENCE_COMMON,
                KEY_FONT_SIZE, 0);
    }

    public String getDeviceId() {
        return PreferenceUtils.getValue(PREFERENCE_COMMON, KEY_DEVICE_ID, "");
    }

    public void setDeviceId(String deviceId) {
        PreferenceUtils.putValue(PREFERENCE_COMMON, KEY_DEVICE_ID, deviceId);
    }

    public String getAndroidId() {
        return PreferenceUtils.getValue(PREFERENCE_COMMON, KEY_ANDROID_ID, "");
    }

    public void setAndroidId(String androidId) {
        PreferenceUtils.putValue(PREFERENCE_COMMON, KEY_ANDROID_ID, androidId);
    }

    public String getOaId() {
        return PreferenceUtils.getValue(PREFERENCE_COMMON, KEY_OA_ID, "");
    }

    public String getImei() {
        return PreferenceUtils.getValue(PREFERENCE_COMMON, KEY_IMEI_ID, "");
    }

    public void setImei(String imei) {
        PreferenceUtils.putValue(PREFERENCE_COMMON, KEY_IMEI_ID, imei);
    }

    /**
     * Keeps the version name as given; getCancelUpdateVersion returns "" until one is set.
     */
    public void setCancelUpdateVersion(String appVersionName) {
        PreferenceUtils.putValue(PREFERENCE_COMMON, CANCEL_UPDATE_VERSION, appVersionName);
    }

    public String getCancelUpdateVersion() {
        return PreferenceUtils.getValue(PREFERENCE_COMMON, CANCEL_UPDATE_VERSION, "");
    }

    @Override
    protected Application getApplication() {
        return AppRuntime.getInstance()
                         .getApplication();
    }
}
