/*
 * Router asks this only after its own dispatch fails; the answer becomes open's result.
 */
package unnamed;

import android.content.Context;

public interface RouteInterceptor {

    /**
     * 当路由未找到或参数错误时,可以进行处理
     * @return 作为本次路由的结果返回
     */
    boolean handleFallback(Context context, ActivityStarter launcher3, RouteRequest routeRequest);
}
