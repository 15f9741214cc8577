package unnamed;

import android.app.Activity;

import com.vallenix.android.kyzz.util.ActivityUtils;

/** Where the older registration goes once the account is made. */
public final class RegisterNavigator {

    private RegisterNavigator() {
    }

    /** A multi-quiz app asks for the quiz first, any other goes home; the screens under it close. */
    public static void toNextStep(Activity activity) {
        ActivityUtils.toHomeOrSettingWithFinishAll(activity);
    }
}
