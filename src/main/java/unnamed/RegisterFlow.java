package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The screens of the older registration flow: each registering screen attaches itself when it is
 * prepared, so the flow's screens are known as one.
 */
public final class RegisterFlow {
    private static final List<WeakReference<Activity>> activities = new ArrayList<>();

    private RegisterFlow() {
    }

    public static void attach(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }
}
