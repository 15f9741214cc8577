/*
 * A single shared launcher sends each link first to an optional scheme handler and then, if the
 * handler declines or is unset, to the Router. The String overloads turn a URL into a RouteRequest
 * and reuse the request overloads, so both entry points follow the same path.
 */
package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Opens a link from a page (banner, advert, menu): the scheme handler gets it first, then the
 * Router. An empty link opens nothing.
 */
public class WebPageLauncher {
    private static WebPageLauncher instance;

    private SchemeHandler schemeHandler;

    private WebPageLauncher() {
    }

    /**
     * Synchronized, so threads that race on the first call still get one shared instance.
     */
    public static synchronized WebPageLauncher getInstance() {
        if (instance == null) {
            instance = new WebPageLauncher();
        }
        return instance;
    }

    /**
     * Replaces any earlier handler, and null turns it off; later opens read the field at call
     * time.
     */
    public void setSchemeHandler(SchemeHandler schemeHandler) {
        this.schemeHandler = schemeHandler;
    }

    public boolean open(Context context, String url) {
        // Returns false before any request is built, so an empty or null URL never reaches the
        // handler or the Router.
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        return open(context, new RouteRequest.Builder().setUrl(url).build());
    }

    public boolean open(Fragment fragment, String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        return open(fragment, new RouteRequest.Builder().setUrl(url).build());
    }

    public boolean open(Context context, RouteRequest request) {
        // A handler that returns true ends the call. False, or no handler at all, passes the same
        // request on to the Router, whose result is returned.
        if (schemeHandler != null && schemeHandler.handleUri(context, request.getUrl())) {
            return true;
        }
        return Router.getInstance().open(context, request);
    }

    public boolean open(Fragment fragment, RouteRequest request) {
        if (schemeHandler != null && schemeHandler.handleUri(fragment.getContext(), request.getUrl())) {
            return true;
        }
        return Router.getInstance().open(fragment, request);
    }
}
