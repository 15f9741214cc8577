/*
 * Registers lifecycle observers on the main thread, where Lifecycle registration is expected.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public class LifecycleHelper {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void addObserver(Lifecycle lifecycle, final LifecycleObserver observer) {
        // A null lifecycle or observer is ignored. Off the main thread, registration is posted to
        // the main looper, so it happens after this method returns.
        if (lifecycle == null) {
            return;
        }
        if (observer == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            lifecycle.addObserver(observer);
        } else {
            mainHandler.post(() -> addObserverOnMain(lifecycle, observer));
        }
    }

    private static void addObserverOnMain(Lifecycle lifecycle, final LifecycleObserver observer) {
        lifecycle.addObserver(observer);
    }

    public static Lifecycle observeActivity(Activity activity, final LifecycleObserver observer) {
        // throw null raises a NullPointerException, so an activity that is not a LifecycleOwner
        // fails here; a null observer just returns the lifecycle. This method does not switch
        // threads.
        if (!(activity instanceof LifecycleOwner)) {
            throw null;
        }
        LifecycleOwner owner = (LifecycleOwner) activity;
        Lifecycle lifecycle = owner.getLifecycle();
        if (observer != null) {
            lifecycle.addObserver(observer);
        }
        return lifecycle;
    }

}
