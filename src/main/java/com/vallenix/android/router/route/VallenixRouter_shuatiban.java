/*
 * Builds the route table for the question-practice screens: routeList makes a new ArrayList on
 * each call, appends one RouteMeta per path pattern with its target class and
 * RouteMeta.Type.ACTIVITY, and returns it. Braced segments name path variables, and a digit
 * pattern after a colon holds that variable to digits. The two sale-center entries pass 1 where
 * every other entry passes Integer.MAX_VALUE.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.module.shuatiban.buy.STBPayActivity;
import com.vallenix.android.module.shuatiban.buy.STBSaleCentersActivity;
import com.vallenix.android.module.shuatiban.home.STBHomeActivity;
import com.vallenix.android.module.shuatiban.report.STBExercisesActivity;
import com.vallenix.android.module.shuatiban.report.STBReportActivity;
import com.vallenix.android.module.shuatiban.room.STBLiveActivity;
import com.vallenix.android.module.shuatiban.room.STBLiveRouter;
import com.vallenix.android.module.shuatiban.room.STBOfflineActivity;
import com.vallenix.android.module.shuatiban.room.STBQuestionActivity;
import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_shuatiban implements RouteProvider {
    @Override
    public List<RouteMeta> routeList() {
        List<RouteMeta> buffer = new ArrayList<>();

        buffer.add(new RouteMeta("/shuatiban/home", Integer.MAX_VALUE,
                STBHomeActivity.class, RouteMeta.Type.ACTIVITY));

        // This public live path and the /inner/ path below take the same course prefix and episodeId
        // but lead to different classes: STBLiveRouter (which names it keCourse) and STBLiveActivity.
        buffer.add(new RouteMeta("/shuatiban/live/{keCourse}/{episodeId}", Integer.MAX_VALUE,
                STBLiveRouter.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/shuatiban/live/inner/{kePrefix}/{episodeId}", Integer.MAX_VALUE,
                STBLiveActivity.class, RouteMeta.Type.ACTIVITY));

        // The digits-only exerciseId keeps this pattern apart from the create path below:
        // /shuatiban/abc/exercise/123 fits here, while in /shuatiban/abc/exercise/create the last
        // segment is not all digits, so it fits only the next entry.
        buffer.add(new RouteMeta("/shuatiban/{tiCourse}/exercise/{exerciseId:\\d+}", Integer.MAX_VALUE,
                STBQuestionActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/shuatiban/{tiCourse}/exercise/create", Integer.MAX_VALUE,
                STBQuestionActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/shuatiban/offline/inner/{kePrefix}/{episodeId}", Integer.MAX_VALUE,
                STBOfflineActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/shuatiban/study/report/{id:\\d+}", Integer.MAX_VALUE,
                STBReportActivity.class, RouteMeta.Type.ACTIVITY));

        // Both ids must be digits, so /shuatiban/7/42/exercises fits with id 7 and taskId 42.
        buffer.add(new RouteMeta("/shuatiban/{id:\\d+}/{taskId:\\d+}/exercises", Integer.MAX_VALUE,
                STBExercisesActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/shuatiban/pay", Integer.MAX_VALUE,
                STBPayActivity.class, RouteMeta.Type.ACTIVITY));

        // This entry and the next both open STBSaleCentersActivity, one from the module's own path
        // and one from a sale-guide path.
        buffer.add(new RouteMeta("/shuatiban/buy", 1,
                STBSaleCentersActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/sale/guide/center/primeshuati", 1,
                STBSaleCentersActivity.class, RouteMeta.Type.ACTIVITY));

        // buffer is local, so each call hands out a new list that later calls do not share.
        return buffer;
    }
}
