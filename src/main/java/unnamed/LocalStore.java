/*
 * Keeps boolean flags in the private "local_store" SharedPreferences. A key reads false until
 * setFlag is called for it, and nothing here sets it back to false.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** Flags kept on the device (a guide shown once, and the like). */
public class LocalStore {

    private static final LocalStore INSTANCE = new LocalStore();

    public static LocalStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContext.getInstance().getSharedPreferences("local_store", Context.MODE_PRIVATE);
    }

    public boolean isFlagSet(String key) {
        return prefs().getBoolean(key, false);
    }

    public void setFlag(String key) {
        // apply writes to disk in the background, but isFlagSet sees the new value at once.
        prefs().edit().putBoolean(key, true).apply();
    }
}
