/*
 * Registers three small-class screens, all under /{kePrefix}/lecture/{lectureId}/smallclass/ and
 * so all taking the same two path variables; routeList builds a new list with one RouteMeta per
 * path, each passing Integer.MAX_VALUE and RouteMeta.Type.ACTIVITY.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.router.model.RouteMeta;
import com.vallenix.android.smallClass.activity.ExerciseHistoryActivity;
import com.vallenix.android.smallClass.activity.ExerciseStateActivity;
import com.vallenix.android.smallClass.activity.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_smallClass implements RouteProvider {
    @Override
    public List<RouteMeta> routeList() {
        List<RouteMeta> buffer = new ArrayList<>();

        buffer.add(new RouteMeta("/{kePrefix}/lecture/{lectureId}/smallclass/home", Integer.MAX_VALUE,
                HomeActivity.class, RouteMeta.Type.ACTIVITY));

        // The history and list paths differ only in their last segment and open different screens,
        // ExerciseHistoryActivity and ExerciseStateActivity.
        buffer.add(new RouteMeta("/{kePrefix}/lecture/{lectureId}/smallclass/exercise/history", Integer.MAX_VALUE,
                ExerciseHistoryActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/{kePrefix}/lecture/{lectureId}/smallclass/exercise/list", Integer.MAX_VALUE,
                ExerciseStateActivity.class, RouteMeta.Type.ACTIVITY));

        return buffer;
    }
}
