package unnamed;

import android.content.SharedPreferences;

/**
 * One named preferences file of the app (through PreferenceUtils).
 */
public class PrefsStore {

    private final String name;

    private PrefsStore(String name) {
        this.name = name;
    }

    public static PrefsStore create(String name) {
        return new PrefsStore(name);
    }

    public static PrefsStore forName(String name) {
        return create(name);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return PreferenceUtils.getPreferences(name).getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        putBoolean(key, value, false);
    }

    /** With commit the value is written before this returns; otherwise it is applied in the background. */
    public void putBoolean(String key, boolean value, boolean commit) {
        SharedPreferences.Editor editor = PreferenceUtils.getPreferences(name).edit().putBoolean(key, value);
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
