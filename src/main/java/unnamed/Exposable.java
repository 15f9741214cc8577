/*
 * Contract for a view that ExposureTracker2 checks for near-full visibility and notifies when it
 * is shown.
 */
package unnamed;

import android.view.View;

public interface Exposable {
    View getView();
    boolean isExposable();
    void onExposed();

    /**
     * 曝光控制容错高度, 需与被曝光View的高度一起使用才能计算出最终容错范围
     */
    int getHeightTolerance();
}
