/*
 * Pixel sizes for the bar height and standard margins, read from the app's dimension resources
 * when the class loads.
 */
package unnamed;

import com.vallenix.android.im.R;

public class DimenConfig extends BaseDimenConfig {
    /**
     * Static initializers run on first use of the class, so the application from AppRuntime must
     * exist by then; the values are not read again later.
     */
    public static int barHeight = AppRuntime.getInstance().getApplication().getResources().getDimensionPixelSize(R.dimen.bar_height);
    public static int marginSmall = AppRuntime.getInstance().getApplication().getResources().getDimensionPixelSize(R.dimen.margin_small);
    public static int marginNormal = AppRuntime.getInstance().getApplication().getResources().getDimensionPixelSize(R.dimen.margin_normal);
    public static int marginBig = AppRuntime.getInstance().getApplication().getResources().getDimensionPixelSize(R.dimen.margin_big);
    public static int marginEdge = AppRuntime.getInstance().getApplication().getResources().getDimensionPixelSize(R.dimen.margin_edge);
}
