package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** The sale centre open last, kept weakly so it is never held past its life. */
public class SaleCenterState {
    private static WeakReference<Activity> current = new WeakReference<>(null);

    public static void init(Activity saleCenter) {
        current = new WeakReference<>(saleCenter);
    }
}
