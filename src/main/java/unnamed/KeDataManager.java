/*
 * Process-wide setup and access point for KE episode data. init runs a version-gated preference
 * upgrade, wraps the supplied episode meta parser through ProxyUtils, and starts CometManager.
 * getParser then hands out that wrapped parser, which stays null until init has run. The singleton
 * instance holds no state of its own.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.business.ke.data.EpisodeMeta;

public class KeDataManager {
    private static KeDataManager instance;

    private static EpisodeMetaParser parser;

    private KeDataManager() {
    }

    public static KeDataManager getInstance() {
        if (instance == null) {
            synchronized (KeDataManager.class) {
                if (instance == null) {
                    instance = new KeDataManager();
                }
            }
        }
        return instance;
    }

    public static void init(Context context, EpisodeMetaParser episodeMetaParser) {
        upgradePrefs(context);
        // Callers of getParser receive this wrapper, not the object that was passed in.
        parser = ProxyUtils.wrap(episodeMetaParser, EpisodeMetaParser.class);
        CometManager.getInstance().start(context);
    }

    private static void upgradePrefs(Context context) {
        // Read from "business.ke.pref"; a missing value counts as version 0.
        Integer version = PreferenceUtils.getValue("business.ke.pref", "version", 0);
        // 使用整数递增的方式来发布Preference升级代码
        if (version >= 1) {
            return;
        }
        // Version 0 falls through an empty case, so no migration steps run yet; the stored value
        // then becomes 1 and later calls return early.
        switch (version) {
            case 0:

            default:
                break;
        }
        PreferenceUtils.putValue("business.ke.pref", "version", 1);
    }

    public interface EpisodeMetaParser {
        void reset();

        EpisodeMeta parseEpisodeMeta(byte[] bytes, int i);
    }

    public static EpisodeMetaParser getParser() {
        return parser;
    }
}
