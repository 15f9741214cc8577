/*
 * Callbacks and view queries ChartTouchHandler needs from the chart: scroll permissions, bounds,
 * the scroll limit, redraw, parent-intercept control and tap delivery with the scroll offset.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;

public interface ChartTouchTarget {

    void onTapAt(MotionEvent event, float scrollOffset);

    boolean canScrollX();

    boolean isDragYEnabled();

    boolean canScroll();

    Context getContext();

    int getBottom();

    int getLeft();

    int getRight();

    int getTop();

    int getXAxisFirstItemLeftMargin();

    void invalidate();

    void requestParentDisallowIntercept();

    void allowParentIntercept();
}
