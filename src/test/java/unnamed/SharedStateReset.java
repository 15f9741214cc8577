package unnamed;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.lang.reflect.Field;

/**
 * Surefire's listener for the whole run: after each Robolectric test, sets back library state that
 * the test's end can leave behind for the next test in the same JVM. ButterKnife's click debounce
 * clears its static flag on a click and sets it again from a main-looper task; a test that ends
 * before that task runs has it dropped with the looper's queue, and every later bound click would
 * be ignored.
 */
@RunListener.ThreadSafe
public class SharedStateReset extends RunListener {

    @Override
    public void testFinished(Description description) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null || !loader.getClass().getName().contains("Sandbox")) {
            return;
        }
        try {
            Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener", true, loader)
                    .getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException | LinkageError e) {
            System.err.println("SharedStateReset: " + e);
        }
    }
}
