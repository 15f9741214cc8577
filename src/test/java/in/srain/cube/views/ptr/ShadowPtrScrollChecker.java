package in.srain.cube.views.ptr;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric shadow of the pull-to-refresh header's scroll: each step reads the clock and posts the
 * next at once, and a paused main looper never moves the clock, so idling the looper ran the steps
 * for ever. Each step here lets a frame's 16 ms pass first, as a device's clock would.
 */
@Implements(className = "in.srain.cube.views.ptr.PtrFrameLayout$ScrollChecker", isInAndroidSdk = false)
public class ShadowPtrScrollChecker {
    @RealObject
    private Object realChecker;

    @Implementation
    protected void run() {
        SystemClock.sleep(16);
        reflector(ScrollCheckerReflector.class, realChecker).run();
    }

    @ForType(className = "in.srain.cube.views.ptr.PtrFrameLayout$ScrollChecker")
    interface ScrollCheckerReflector {
        @Direct
        void run();
    }
}
