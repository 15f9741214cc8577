package unnamed;

import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.vallenix.android.module.video.data.Message;

/**
 * Screen size, dp conversion and the one-line form of a chat message for the player.
 */
public class DisplayUtils extends DensityUtils {

    /** The real size of the default display, including system bars. */
    public static ScreenSize getScreenSize(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return new ScreenSize(metrics.widthPixels, metrics.heightPixels);
    }

    /** "name: content"; when the name is empty, the user id stands in for it. */
    public static String formatMessage(Message message) {
        String userName = StringUtil.isEmpty(message.getUserName()) ? "" + message.getUserId() : message.getUserName();
        return String.format("%s: %s", userName, message.getContent());
    }
}
