package unnamed;

import com.vallenix.android.common.data.VersionInfo;
import com.vallenix.android.kyzz.datasource.PrefStore;

/**
 * App-wide preferences of the older home: the client version info (kept where the older app's
 * PrefStore keeps it) and the one-time guides already shown.
 */
public class AppPrefStore {
    private static final String NAME = "uni.app.pref";
    private static final AppPrefStore INSTANCE = new AppPrefStore();

    public static AppPrefStore getInstance() {
        return INSTANCE;
    }

    public VersionInfo getVersionInfo() {
        return PrefStore.getInstance().getVersionInfo();
    }

    public void saveVersionInfo(VersionInfo info) {
        PrefStore.getInstance().saveVersionInfo(info);
    }

    public boolean isGuideShown(String guide) {
        return PreferenceUtils.getValue(NAME, guide, false);
    }

    public void setGuideShown(String guide) {
        PreferenceUtils.putValue(NAME, guide, true);
    }
}
