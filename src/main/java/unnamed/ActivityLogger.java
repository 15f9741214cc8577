/*
 * Keeps a LogTag named after the full class name of the activity it is built for.
 */
package unnamed;

import android.app.Activity;

/**
 * 界面日志记录的辅助类
 */
public class ActivityLogger {
    private final LogTag logger;

    public ActivityLogger(Activity activity) {
        logger = new LogTag(activity.getClass().getName());
    }
}
