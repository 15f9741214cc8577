/*
 * Per-user and shared app settings kept in two named preference stores, "host.user.pref" for the
 * current user and "host.common.pref" for all users. One instance is created lazily, and its
 * constructor stamps a store version once.
 */
package unnamed;

import com.vallenix.android.uni.data.VersionInfo;

public class AppPrefs extends AppPreferences {
    private static AppPrefs instance2;


    /**
     * Runs once per process; when the stored version is below 1 it writes 1, so later launches
     * return early. Case 0 has no steps yet.
     */
    private AppPrefs() {
        Integer version = PreferenceUtils.getValue("host.user.pref", "verison", 0);
        if (version >= 1) {
            return;
        }
        switch (version) {
            case 0:
        }
        PreferenceUtils.putValue("host.user.pref", "verison", 1);
    }

    /**
     * Double-checked locking makes only the first caller build the instance and run the version
     * stamp.
     */
    public static AppPrefs getInstance4() {
        if (instance2 == null) {
            synchronized (AppPrefs.class) {
                if (instance2 == null) {
                    instance2 = new AppPrefs();
                }
            }
        }
        return instance2;
    }

    /**
     * Example: pref "notes" with user id 42 gives "notes_42".
     */
    public static final String addUserSuffix(String pref) {
        return String.format("%s_%s", pref, UserSession.getInstance().getUserId());
    }

    /**
     * Clears both the user store and the parent's user preferences, so no per-user value survives
     * a logout.
     */
    void clearUserPrefs() {

        PreferenceUtils.clearPreferences("host.user.pref");
        getUserPreferences().edit().clear().apply();
    }

    /**
     * Removes the key from the common store; it writes nothing.
     */
    public void setSetting(String key) {
        PreferenceUtils.removeValue("host.common.pref", key);
    }


    public void setAudioTestResult(int result) {
        PreferenceUtils.putValue("host.user.pref", "audioTest.latest.result", Integer.valueOf(result));

    }

    /**
     * -1 means no audio test result has been stored yet; getNetworkTest uses the same default.
     */
    public int getAudioTestResult() {
        return PreferenceUtils.getValue("host.user.pref", "audioTest.latest.result", -1);
    }

    public void setNetworkTest(int type) {
        PreferenceUtils.putValue("host.user.pref", "setting.networkTest", type);

    }

    public int getNetworkTest() {
        return PreferenceUtils.getValue("host.user.pref", "setting.networkTest", -1);
    }

    public void markPdfGuideShown() {
        PreferenceUtils.putValue("host.user.pref", "download.paper.pdf.guide.showed", true);
    }

    public boolean isPdfGuideShown() {
        return PreferenceUtils.getValue("host.user.pref", "download.paper.pdf.guide.showed", false);
    }



    /**
     * Returns null when the value is missing or fails to parse, after logging the error.
     */
    public VersionInfo getVersionInfo() {
        try {
            return (VersionInfo) PreferenceUtils.getJsonValue("host.common.pref", "version.info", VersionInfo.class);
        } catch (Exception e) {
            ApeLog.logError(this, e);
            return null;
        }
    }

    /**
     * info must be non-null, because writeJson is called on it.
     */
    public void setVersionInfo(VersionInfo info) {
        PreferenceUtils.putValue("host.common.pref", "version.info", info.writeJson());
    }

    /**
     * The version the user was last offered an optional update to; null before any offer.
     */
    public String getLastVersion() {
        return PreferenceUtils.getValue("host.common.pref", "version.prompted", null);
    }

    public void setPromptedVersion(String version) {
        PreferenceUtils.putValue("host.common.pref", "version.prompted", version);
    }
}
