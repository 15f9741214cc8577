package unnamed;

import android.app.Activity;
import android.app.Application;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;

import java.util.List;

/**
 * The running application and its activities, for code that has no context of its own.
 */
public class AppContext {

    /**
     * Told when the app comes to the front or goes to the back.
     */
    public interface StatusListener extends Utils.OnAppStatusChangedListener {
    }

    public static Application get() {
        return Utils.getApp();
    }

    public static Application getContext() {
        return get();
    }

    public static Application getApp() {
        return get();
    }

    public static Application getInstance() {
        return get();
    }

    public static Activity getTopActivity() {
        return ActivityUtils.getTopActivity();
    }

    public static Activity getActivity() {
        return getTopActivity();
    }

    public static List<Activity> getActivityList() {
        return ActivityUtils.getActivityList();
    }
}
