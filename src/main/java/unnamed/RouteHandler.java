package unnamed;

import android.content.Context;

/**
 * 路由处理者
 */
public interface RouteHandler {
    /**
     * The return value becomes the open() result; false triggers the interceptor.
     */
    boolean route(Context from, RouteRequest request, RouterCallback callback);
}
