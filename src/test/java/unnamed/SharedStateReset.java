package unnamed;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.lang.reflect.Field;

/**
 * Surefire's listener for the whole run: after each Robolectric test, sets back library state that
 * the test's end can leave behind for the next test in the same JVM. ButterKnife's click debounce
 * clears its static flag on a click and sets it again from a main-looper task; a test that ends
 * before that task runs has it dropped with the looper's queue, and every later bound click would
 * be ignored. The in-process broadcast managers are dropped too: activities a test left open would
 * otherwise still receive the broadcasts of later tests. For the same reason the font size store
 * forgets its listeners: a later test's size choice would recreate those activities.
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
            setStatic(loader, "unnamed.LocalBroadcast", "instance", null);
            setStatic(loader, "androidx.localbroadcastmanager.content.LocalBroadcastManager", "mInstance", null);
            Class<?> fontSizes = Class.forName("unnamed.FontSizeStore", true, loader);
            Field listeners = fontSizes.getDeclaredField("listeners");
            listeners.setAccessible(true);
            ((java.util.List<?>) listeners.get(fontSizes.getMethod("getInstance").invoke(null))).clear();
        } catch (ReflectiveOperationException | LinkageError e) {
            System.err.println("SharedStateReset: " + e);
        }
    }

    private static void setStatic(ClassLoader loader, String className, String name, Object value)
            throws ReflectiveOperationException {
        Field field = Class.forName(className, true, loader).getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
