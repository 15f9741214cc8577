package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.vallenix.android.common.R;
import com.vallenix.android.network.exception.ApiException;

/**
 * The older screens' app helpers: the exit animations a screen leaves with (the same ones
 * {@link AnimationHelper#slideOut} and {@link AnimationHelper#slideOutToTop} play).
 */
public class AppUtils {
    public static final int leftRightExitAnim = R.anim.activity_out;
    public static final int upDownExitAnim = R.anim.activity_out_top_down;

    /** Where the older live room keeps an episode's keynote PDF (one a episode). */
    public static String getKeynotePath(int episodeId, String kePrefix) throws StorageException {
        if (!DeviceInfo2.getInstance().isExternalStorageMounted()) {
            throw new StorageException("no external storage");
        }
        return DownloadPaths.getSubPath(kePrefix, episodeId, 0, "keynote.pdf");
    }

    /** The active network's type (ConnectivityManager.TYPE_*), -1 when offline. */
    public static int getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) AppContext2.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    /** The system's screen brightness, 0..255 (255 when it can't be read). */
    public static int getScreenBrightness(Activity activity) {
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    public static boolean isAutoBrightness(Activity activity) {
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    /** Writes a system setting; without the permission to, nothing changes. */
    public static void putSystemInt(Context context, String name, int value) {
        try {
            Settings.System.putInt(context.getContentResolver(), name, value);
        } catch (SecurityException e) {
            Log.w("AppUtils", e);
        }
    }

    /** Puts the system back in automatic brightness. */
    public static void restoreAutoBrightness(Activity activity) {
        putSystemInt(activity, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    /** Sets this screen's brightness, 0..255. */
    public static void setScreenBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = Math.max(0, Math.min(255, brightness)) / 255f;
        activity.getWindow().setAttributes(params);
    }

    public static void logWarning(String tag, String message) {
        Log.w(tag, message);
    }

    /** Tells the user that a request failed. */
    public static void showApiError(Activity activity, ApiException e) {
        CommonUtils.handleApiError(activity, e);
    }
}
