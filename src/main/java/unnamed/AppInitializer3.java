package unnamed;

import android.app.Application;

/**
 * Initialisation that waits for the user's privacy consent.
 */
public class AppInitializer3 {

    public static void init(Application application) {
        AppInitializer.getInstance().init(application);
    }
}
