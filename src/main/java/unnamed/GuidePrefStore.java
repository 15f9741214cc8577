package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Which one-time guides the user has already been shown, by key, kept in the app's preferences.
 */
public class GuidePrefStore {

    private static GuidePrefStore instance;

    private final SharedPreferences prefs;

    private GuidePrefStore(Context context) {
        prefs = context.getSharedPreferences("guide", Context.MODE_PRIVATE);
    }

    public static synchronized GuidePrefStore getInstance() {
        if (instance == null) {
            instance = new GuidePrefStore(AppContext2.getContext());
        }
        return instance;
    }

    public boolean isGuideShown(String key) {
        return prefs.getBoolean(key, false);
    }

    public void setGuideShown(String key) {
        prefs.edit().putBoolean(key, true).apply();
    }
}
