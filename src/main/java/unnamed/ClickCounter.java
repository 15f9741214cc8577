/*
 * Counts repeated clicks on one view and reports the running count to the listener; a different
 * view, or a gap longer than intervalMillis, restarts it at 1.
 */
package unnamed;

import android.view.View;

public class ClickCounter {

    private ClickCountListener listener;

    public ClickCounter(ClickCountListener listener) {
        this.listener = listener;
    }

    private int clickCount;
    private long lastClickTime;
    private int intervalMillis = 1000; // ms
    private View view;

    public void handleClick(View view) {
        // For example, clicks at 0, 600 and 1700 ms on one view report 1, 2 and 1.
        if (this.view != view) {
            this.clickCount = 0;
            this.view = view;
        } else if (System.currentTimeMillis() - lastClickTime > intervalMillis) {
            this.clickCount = 0;
        }
        lastClickTime = System.currentTimeMillis();
        if (listener != null)
            listener.onClick(view, ++this.clickCount);
    }

    public interface ClickCountListener {
        public void onClick(View view, int clickCount);
    }
}
