/*
 * Opens a link: web addresses go to the in-app browser route, and anything else is passed to the
 * router as a route.
 */
package unnamed;

import android.content.Context;

public class UrlRouter2 {

    public static void openUrl(Context context, String url) {
        if (StringUtils2.isEmpty((CharSequence) url)) {
            return;
        }
        // The prefix check also matches https.
        if (url.startsWith("http")) {
            Router.getInstance().open(context, new RouteRequest.Builder()
                    .setUrl("/browser")
                    .putParam("url", url)
                    .build());
        } else {
            Router.getInstance().open(context, url);
        }
    }
}
