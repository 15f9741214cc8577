/*
 * Keeps the tips key in memory and migrates PK preferences once. init reads the stored version,
 * and at version 0 it copies the position tips value from the host common store into the module
 * store, then records version 1. The tips key ends in the current session's user id, so only that
 * user's value is moved.
 */
package unnamed;

import android.content.Context;

/**
 * PK 模块偏好设置及其版本迁移
 */
public class PkPrefs {

    public static void init(Context context) {
        migrateVersion(context);
    }

    private static void migrateVersion(Context context) {
        Integer version = PreferenceUtils.getValue(PREFS_NAME, "version", 0);

        if (version >= 1) {
            return;
        }

        if (version == 0) {
            migrateTips();
        }

        PreferenceUtils.putValue(PREFS_NAME, "version", 1);
    }

    private static void migrateTips() {
        String value = PreferenceUtils.getValue(HOST_COMMON_PREFS_NAME, buildPositionTipsKey(), "");
        PreferenceUtils.putValue(PREFS_NAME, buildPositionTipsKey(), value);
    }

    private static final String PREFS_NAME = "module.pk.pref";

    private static final String HOST_COMMON_PREFS_NAME = "host.common.pref";

    private static final String POSITION_TIPS_KEY = "pk.position.tips";

    public static String buildPositionTipsKey() {
        return String.format("%s_%s", POSITION_TIPS_KEY, UserSession.getInstance().getUserId());
    }

    /**
     * Static and not persisted, so it stays null until setTipsKey runs in this process.
     */
    private static String tipsKey;

    public static String getTipsKey() {
        return tipsKey;
    }

    public static void setTipsKey(String tips) {
        tipsKey = tips;
    }
}
