package unnamed;

import android.content.Context;

/**
 * The app's fallback for URLs no route table holds: a web address opens in the in-app browser
 * ("/browser" with the address as its url parameter). Anything else stays unhandled.
 */
public class BrowserFallbackInterceptor implements RouteInterceptor {

    public static void install(Router router) {
        router.setInterceptor(new BrowserFallbackInterceptor());
    }

    @Override
    public boolean handleFallback(Context context, ActivityStarter launcher3, RouteRequest routeRequest) {
        String url = routeRequest.getUrl();
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return false;
        }
        RouteRequest browserRequest = new RouteRequest.Builder()
                .setUrl("/browser")
                .putParam("url", url)
                .setRequestCode(routeRequest.getRequestCode())
                .setFlags(routeRequest.getFlags())
                .build();
        return Router.getInstance().open(context, launcher3, browserRequest);
    }
}
