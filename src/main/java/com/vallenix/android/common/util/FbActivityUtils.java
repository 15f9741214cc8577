package com.vallenix.android.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Screen moves of the older framework.
 */
public class FbActivityUtils {

    /** Opens the url in the device's browser. */
    public static void openBrowser(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }
}
