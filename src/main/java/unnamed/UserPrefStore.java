package unnamed;

/**
 * Preferences of the signed-in user: counters and flags the older home keeps per user.
 */
public class UserPrefStore {
    private static final String NAME = "uni.user.pref";
    private static final UserPrefStore INSTANCE = new UserPrefStore();

    public static UserPrefStore getInstance() {
        return INSTANCE;
    }

    /** The key with the signed-in user's id appended: "exercise.submit.num" for user 7 gives "exercise.submit.num_7". */
    public static String buildUserKey(String key) {
        return AppPrefs.addUserSuffix(key);
    }

    public int getInt(String key, int def) {
        return PreferenceUtils.getValue(NAME, key, def);
    }

    public void putInt(String key, int value) {
        PreferenceUtils.putValue(NAME, key, value);
    }

    /** Adds one to the stored count (0 when none is stored). */
    public void increase(String key) {
        putInt(key, getInt(key, 0) + 1);
    }

    public boolean getBoolean(String key, boolean def) {
        return PreferenceUtils.getValue(NAME, key, def);
    }

    public void putBoolean(String key, boolean value) {
        PreferenceUtils.putValue(NAME, key, value);
    }
}
