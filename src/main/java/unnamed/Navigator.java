package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.vallenix.android.common.FbAppConfig;

/**
 * Moves between the app's main screens.
 */
public class Navigator {

    private static final Navigator instance = new Navigator();

    public static Navigator getInstance() {
        return instance;
    }

    /** Opens the app's home screen, closing the screens above it. */
    public void toHome(Activity activity) {
        Intent intent = new Intent(activity, FbAppConfig.getInstance().getHomeActivityClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }
}
