package unnamed;

import com.vallenix.android.common.FbAppConfig;

public abstract class SchemeHelper {

    /**
     * Dev or debug builds use plain http; all other builds use https.
     */
    public static String getScheme() {
        if (FbAppConfig.getInstance()
                       .isDev() || FbAppConfig.getInstance()
                                              .isDebug()) {
            return "http://";
        } else {
            return "https://";
        }

    }
}
