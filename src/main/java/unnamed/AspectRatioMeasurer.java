/*
 * Builds a pair of exact measure specs, width then height, where one side is the view's measured
 * size and the other is that side times ratio, truncated to int; for example, width 400 with ratio
 * 0.75 gives height 300.
 */
package unnamed;

import android.view.View;

public class AspectRatioMeasurer {

    private double ratio;
    private boolean useWidth;

    private int scale(int value) {
        return (int) (value * ratio);
    }

    public int[] measure(View view) {
        int[] result = new int[2];
        if (useWidth) {
            int width = view.getMeasuredWidth();
            result[0] = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            result[1] = View.MeasureSpec.makeMeasureSpec(scale(width), View.MeasureSpec.EXACTLY);
        } else {
            int height = view.getMeasuredHeight();
            result[0] = View.MeasureSpec.makeMeasureSpec(scale(height), View.MeasureSpec.EXACTLY);
            result[1] = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        }
        return result;
    }
}
