/*
 * Runs one-time clean-up steps on stored settings and files when the app's data version is behind.
 * The stored version is read from KvStore3's default store. Each step from that version up to the
 * target runs in order, and then the target is written. A fresh install has no stored version and
 * only gets stamped.
 */
package unnamed;

import java.io.File;
import java.util.Map;

public class DataMigrator {

    /**
     * Target data version. A step for moving past version N goes in case N, and this value must
     * then be raised, or the new step never runs.
     */
    private static int version = 19;

    private DataMigrator() {
    }

    private static DataMigrator instance;
    public static DataMigrator getInstance() {
        if (instance == null) {
            synchronized (DataMigrator.class) {
                if (instance == null) {
                    instance = new DataMigrator();
                }
            }
        }
        return instance;
    }

    public void migrate() {
        // Fetched before the loop; only case 11 uses it.
        AppPrefs appPrefs = AppPrefs.getInstance4();
        String DATA_VERSION = "sharedpreferences.data.version";
        int dataVersion = KvStore3.getDefault().getInt(DATA_VERSION, -1);

        // -1 means nothing was ever stored, so no old data exists; stamping the target here skips
        // every step.
        if (dataVersion == -1) {
            KvStore3.getDefault().putInt(DATA_VERSION, version);
            return;
        }

        // Example: stored 16 runs cases 16, 17 and 18, then stores 19. Versions with no case (0,
        // 4, 9, 15) do nothing. A stored value of 19 or more skips the loop.
        for (int currentV = dataVersion; currentV < version; ++currentV) {
            switch (currentV) {
                case 1:
                    PreferenceUtils.removeValue(
                            "host.common.pref", "is.sso.account");
                    break;
                case 2:
                    Map<String, ?> result = PreferenceUtils.getAllValues("host.user.pref");
                    for (String key : result.keySet()) {
                        // Any key containing this text is removed, whatever user suffix it has.
                        if (key.contains("mkds.cache.loaded")) {
                            PreferenceUtils.removeValue("host.user.pref", key);
                        }
                    }
                    break;
                case 3:
                    PreferenceUtils.removeValue(
                            "host.user.pref", "mkds.exam.enter");
                    break;
                case 5:
                    PreferenceUtils.removeValue(
                            "host.user.pref", "stickToTop.lecture.ids");
                    break;
                case 6:
                    PreferenceUtils.removeValue(
                            "host.user.pref", "last.count.down");
                    break;
                case 7:
                    // result is declared in case 2 but shares the switch block's scope, so this
                    // case must assign it before use.
                    result = PreferenceUtils.getAllValues("host.common.pref");
                    for (String key : result.keySet()) {
                        if (key.startsWith("course.current") ||
                                key.startsWith("course.set.list") ||
                                key.startsWith("courseset.current.id") ||
                                key.startsWith("current.live.config")) {
                            PreferenceUtils.removeValue(
                                    "host.common.pref", key);
                        }
                    }
                    break;
                case 8:
                    result = PreferenceUtils.getAllValues("host.common.pref");
                    for (String key : result.keySet()) {
                        if (key.startsWith("stickToTop.lecture.ids_")) {
                            PreferenceUtils.removeValue(
                                    "host.common.pref", key);
                        }
                    }
                    break;
                case 10:
                    PreferenceUtils.removeValue(
                            "host.user.pref", "stickToTop.guide.showed");
                    break;
                case 11:
                    appPrefs.setDeviceId(null);
                    break;
                case 12:
                    PrefsStore.forName("host.common.pref").
                            putBoolean("district.list.version", true);
                    break;
                case 13:
                    // Deletes the current user's old PDF download folder under the device storage
                    // dir, only when it exists.
                    File folder = new File(String.format("%s/%s/paper_pdf_download/",
                            DeviceInfo2.getInstance().getStorageDir(),
                            UserSession.getInstance().getUserId()));
                    if (folder.exists()) {
                        FileOpenUtils.delete(folder);
                    }
                    break;
                case 14:
                    PreferenceUtils.removeValue(
                            "host.common.pref", "apk.download.id");
                    break;
                case 16:
                    PreferenceUtils.removeValue(
                            "host.common.pref", "latest.alarms");
                    PreferenceUtils.removeValue(
                            "host.user.pref.info", "alarm.live.sync");
                    // After the fixed keys go, any remaining key starting with "alarm.live" in the
                    // user info store is removed too.
                    result = PreferenceUtils.getAllValues("host.user.pref.info");
                    for (String key : result.keySet()) {
                        if (key.startsWith("alarm.live")) {
                            PreferenceUtils.removeValue("host.user.pref.info", key);
                        }
                    }
                    break;
                case 17:
                    PreferenceUtils.removeValue(
                            "host.user.pref", "mkds.cache.preload.version");
                    result = PreferenceUtils.getAllValues("host.user.pref");
                    for (String key : result.keySet()) {
                        if (key.startsWith("mkds.cache.exercise.id")) {
                            PreferenceUtils.removeValue("host.user.pref", key);
                        }
                    }
                    break;
                case 18:
                    // Deletes whole preference stores, not single keys.
                    PreferenceUtils.deletePreferences("mem.cache.persistence");
                    PreferenceUtils.deletePreferences("preference.setting");
                    PreferenceUtils.deletePreferences("preference.user.info");
                    PreferenceUtils.deletePreferences("CookiePrefsFile");
                    break;
            }
        }

        // Also true after the loop ran, so the stored version reaches the target and the steps
        // don't repeat on the next launch.
        if (dataVersion < version) {
            KvStore3.getDefault().putInt(DATA_VERSION, version);
        }
    }
}
