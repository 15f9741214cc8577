/*
 * Flags a click as rapid when it comes less than one second after the last accepted click, keeping
 * one shared static timestamp.
 */
package unnamed;

public class DoubleClickChecker {
    private static long lastClickTime;

    public static boolean isRapidClick() {
        long now = System.currentTimeMillis();
        long timeSpan = now - lastClickTime;
        if (0 < timeSpan && timeSpan < 1000L) {
            return true;
        }

        // Only accepted clicks update the stored time, so a burst of rapid clicks is still
        // measured from its first click.
        lastClickTime = now;
        return false;
    }
}
