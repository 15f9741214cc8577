/*
 * Opens a service jump link: an empty link is ignored, a link starting with http opens in the
 * browser route, and any other value goes to the router as a route.
 */
package unnamed;

import android.content.Context;

public class ServiceNavigator {

    public static void openUrl(Context context, String jumpUrl) {
        if (StringUtils2.isEmpty(jumpUrl)) {
            return;
        }
        if (jumpUrl.startsWith("http")) {
            Router.getInstance().open(context, new RouteRequest.Builder().setUrl("/browser").putParam("url", jumpUrl).build());
        } else {
            Router.getInstance().open(context, jumpUrl);
        }
    }
}
