/*
 * Source of route metadata that Router.init collects from each scanned provider.
 */
package unnamed;

import com.vallenix.android.router.model.RouteMeta;

import java.util.List;

public interface RouteProvider {
    List<? extends RouteMeta> routeList();
}
