package unnamed;

import android.content.Context;

/**
 * What the app does when its (older) home is created. Guess from the home's calls: the home shows
 * the rate guide on resume, whose counts (question submissions, video plays) only run once the rate
 * module is started; nothing else starts it, so the home's creation does (repeat calls are harmless).
 */
public class AppHelper {
    public static void onHomeCreate(Context context) {
        RateAppManager.getInstance().init(context);
    }
}
