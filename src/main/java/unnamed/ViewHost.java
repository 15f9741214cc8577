/*
 * Static holders for a host hook, a URL override listener and a button visibility handler, which
 * are set here and read through the getters.
 */
package unnamed;

import android.view.View;

public class ViewHost {

    private static ViewHostHook hostHook;
    private static WebUrlInterceptor.UrlOverrideListener bridgeListener;
    private static CreateButtonConfigurer visibilityHandler;

    public interface ViewHostHook {
    }

    public static void setup(ViewHostHook hook, WebUrlInterceptor.UrlOverrideListener listener) {
        hostHook = hook;
        bridgeListener = listener;
    }

    public static void setVisibilityHandler(CreateButtonConfigurer viewHandler) {
        visibilityHandler = viewHandler;
    }

    public static WebUrlInterceptor.UrlOverrideListener getBridgeListener() {
        return bridgeListener;
    }

    public static CreateButtonConfigurer getVisibilityHandler() {
        // When no handler has been set, the fallback only makes the given view visible.
        return visibilityHandler == null ? (view) -> {
            view.setVisibility(View.VISIBLE);
        } : visibilityHandler;
    }
}
