/*
 * Switches an activity between its normal layout and a full-screen custom view from the WebView.
 * showCustomView hides contentView, puts the given view into container, hides the status bar and
 * turns to landscape. hideCustomView undoes these steps and notifies the stored callback. Calls
 * are expected in show-then-hide pairs, since hide empties container.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

public class FullScreenHelper {
    private WebChromeClient.CustomViewCallback callback;
    private final Activity activity;
    private final View contentView;
    private final ViewGroup container;

    public FullScreenHelper(Activity activity, View contentView, ViewGroup container) {
        this.activity = activity;
        this.contentView = contentView;
        this.container = container;
    }

    public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (isOrientationPortrait()) {
            // Only a portrait activity is rotated; a landscape one keeps its orientation.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Hides status bar
        activity.findViewById(android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        contentView.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
        container.addView(view);
        this.callback = callback;
    }

    public void hideCustomView() {
        if (isOrientationLandscape()) {
            // Any landscape configuration is turned to portrait here, even one that was already
            // landscape before showCustomView.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Shows status bar
        activity.findViewById(android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        if (callback != null) {
            // Tells the WebView that the custom view is gone so it can leave full screen.
            callback.onCustomViewHidden();
        }
        contentView.setVisibility(View.VISIBLE);
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }

    private boolean isOrientationLandscape() {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private boolean isOrientationPortrait() {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
