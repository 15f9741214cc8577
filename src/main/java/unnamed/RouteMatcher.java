/*
 * Chooses one route for a path: exact path matches win, pattern matches are a fallback, and
 * priority decides among several.
 */
package unnamed;

import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class RouteMatcher {
    static RouteMeta findRoute(String path, List<RouteMeta> routes) {

        List<RouteMeta> matches = new ArrayList<>();
        for (RouteMeta routeMeta : routes) {
            if (path.equals(routeMeta.getPath())) {
                matches.add(routeMeta);
            }
        }

        // matchPath is consulted only when no route has exactly this path.
        if (matches.size() == 0) {
            for (RouteMeta routeMeta : routes) {
                if (routeMeta.matchPath(path)) {
                    matches.add(routeMeta);
                }
            }
        }

        if (matches.size() == 0) {
            return null;
        }
        // Ascending order puts the lowest getPriority value first, and Collections.sort is stable,
        // so equal priorities keep list order. Example: priorities 5 and 1 return the route with
        // 1.
        Collections.sort(matches, new Comparator<RouteMeta>() {
            @Override
            public int compare(RouteMeta o1, RouteMeta o2) {
                // 如果有多个处理者，选优先级高的
                return compareByPriority(o1, o2);
            }

            public int compareByPriority(RouteMeta o1, RouteMeta o2) {
                return o1.getPriority() - o2.getPriority();
            }
        });
        return matches.get(0);
    }
}
