package unnamed;

import com.vallenix.android.router.model.RouteMeta;

/**
 * A route to an activity, given without a type.
 */
public class RouteEntry extends RouteMeta {
    public RouteEntry(String path, int priority, Class targetClass) {
        super(path, priority, targetClass, Type.ACTIVITY);
    }
}
