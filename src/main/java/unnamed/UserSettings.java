package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** The older screens' per-install user flags, kept in preferences. */
public final class UserSettings {

    private static final String PREFS = "uni_user_settings";
    private static final String KEY_JUST_REGISTERED = "just_registered";
    private static final UserSettings INSTANCE = new UserSettings();

    private UserSettings() {
    }

    public static UserSettings getInstance() {
        return INSTANCE;
    }

    /** Whether the user has just made the account (set when the registration is done). */
    public void setJustRegistered(boolean justRegistered) {
        prefs().edit().putBoolean(KEY_JUST_REGISTERED, justRegistered).apply();
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
