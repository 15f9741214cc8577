/*
 * Scales by the display density for dp, or by the scaled density for sp (which also follows the
 * user's font size), and rounds to whole pixels. The one-argument forms read the system's metrics
 * through Resources.getSystem; the Context forms read that context's resources. Every alias passes
 * straight to dp2px, sp2px, px2dp or dpToPxFloat.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

/** Converts dp and sp sizes to pixels (and back) with the display's density; its callers know it under many names. */
public class DensityUtils {

    /**
     * Protected so DensityUtils2, DimenUtils and DisplayUtils can extend it.
     */
    protected DensityUtils() {
    }

    public static float dpToPxFloat(float dp) {
        // Unrounded, for callers that keep the fraction.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int dp2px(float dp) {
        // Adding 0.5 and then truncating rounds half up for non-negative sizes: 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28.0, so 28. For a negative size the cast truncates toward zero
        // instead.
        return (int) (dpToPxFloat(dp) + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(float sp) {
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int px2dp(float px) {
        // Divides by the density with the same rounding: 84 px at density 3 gives 28 dp.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(float px) {
        return px2dp(px);
    }

    public static float dpFloatToPx(float dp) {
        return dpToPxFloat(dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }

    public static int dipToPx(float dp) {
        return dp2px(dp);
    }

    public static int toPx(float dp) {
        return dp2px(dp);
    }

    public static int dp2pix(float dp) {
        return dp2px(dp);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int toPixels(float dp) {
        return dp2px(dp);
    }

    public static int dp2pxInt(float dp) {
        return dp2px(dp);
    }

    public static int dpIntToPx(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dp(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int toPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int spToPx(float sp) {
        return sp2px(sp);
    }

    public static int sp(float sp) {
        return sp2px(sp);
    }

    public static int spToPx(Context context, float sp) {
        return sp2px(context, sp);
    }

    public static int sp(Context context, float sp) {
        return sp2px(context, sp);
    }
}
