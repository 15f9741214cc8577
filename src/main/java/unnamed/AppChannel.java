package unnamed;

import com.blankj.utilcode.util.AppUtils;

/**
 * The running app as its screens see it: its package name, and word of it coming to the front or
 * going to the back.
 */
public class AppChannel {

    public static String getPackageName() {
        return AppContext.get().getPackageName();
    }

    public static void registerStatusListener(AppContext.StatusListener listener) {
        AppUtils.registerAppStatusChangedListener(listener);
    }

    public static void unregisterStatusListener(AppContext.StatusListener listener) {
        AppUtils.unregisterAppStatusChangedListener(listener);
    }
}
