/*
 * Helpers for dialog window sizing and view state. fitDialogToContent compares the display's real
 * size with its usable size, by height in portrait or by width otherwise. Only when the two differ
 * does it resize the dialog to the top-level activity's content area: full width at the top in
 * portrait, full height at the left in landscape. Any exception along the way is swallowed and
 * leaves the dialog as it was.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class DialogWindowUtils {

    // adjust dialog windows to snap to content
    // in landscape the dialog will be positioned full height in the left
    // in portrait the dialog will be full width in the top
    @Deprecated
    public static void fitDialogToContent(Activity activity, Dialog dialog, boolean addStatusBarHeight) {

        // getRealSize needs API 17, so older devices return without touching the dialog.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
            return;

        try {
            Display display = ((WindowManager) activity
                    .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            Point realSize = new Point();
            display.getRealSize(realSize);

            // portrait
            if (activity.getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_PORTRAIT) {

                long displayHeight = realSize.y;

                // getSize overwrites realSize with the usable size. Equal heights, for example
                // 2340 against 2340, mean nothing takes space on that axis and the method returns;
                // 2340 against 2214 goes on.
                display.getSize(realSize);

                if (displayHeight == realSize.y)
                    return;

                // Climbs to the outermost activity so the content view measured is the top-level
                // one.
                while (activity.getParent() != null)
                    activity = activity.getParent();

                // getHeight is read from the laid-out view, so it is 0 if this runs before layout.
                int contentHeight = activity
                        .findViewById(android.R.id.content).getHeight();

                // Optionally adds the status bar height so the top-aligned dialog also spans that
                // strip.
                if (addStatusBarHeight)
                    contentHeight += DialogWindowUtils.getStatusBarHeight(activity);

                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, contentHeight);
                dialog.getWindow().setGravity(Gravity.TOP);

                // landscape
            } else {

                // Any orientation other than portrait takes this branch and compares widths in the
                // same way.
                long displayWidth = realSize.x;

                display.getSize(realSize);

                if (displayWidth == realSize.x)
                    return;

                while (activity.getParent() != null)
                    activity = activity.getParent();

                int contentWidth = activity
                        .findViewById(android.R.id.content).getWidth();

                dialog.getWindow().setLayout(contentWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.getWindow().setGravity(Gravity.LEFT);
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * Looks up the framework's status_bar_height dimension by name and returns it rounded to whole
     * pixels.
     */
    public static int getStatusBarHeight(Context context) {

        Resources resources = context.getResources();

        return resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
    }

    public static boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
