/*
 * Keeps a list of Exposable items without duplicates. On each checkExposure call it tells every
 * item that is exposable and nearly fully on screen that it was exposed.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ExposureTracker2 {
    private Rect visibleRect = new Rect();      // 可复用
    private List<Exposable> items = new ArrayList<>();

    public void addItem(Exposable item) {
        if (!items.contains(item)) items.add(item);
    }

    public void checkExposure() {

        for (Exposable item : items) {
            View v = item.getView();
            if (item.isExposable() && v.getGlobalVisibleRect(visibleRect)) {
                // 判断控件是否是整体显示出来了，
                if (visibleRect.height() >= (v.getMeasuredHeight() - item.getHeightTolerance())) {
                    item.onExposed();
                }
            }
        }
    }
}
