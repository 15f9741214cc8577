/*
 * Maps study-room, live QA, playback, purchase and co-study-room paths to their screens. routeList
 * builds a new ArrayList, adds one RouteMeta per path pattern with RouteMeta.Type.ACTIVITY, and
 * returns it. Most entries pass Integer.MAX_VALUE; the two sale-center paths pass 1, as the
 * sale-center entries in the question-practice table do. Several screens answer more than one
 * path, so one class may receive different sets of path variables.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.module.coroom.coroom.CoStudyRoomActivity;
import com.vallenix.android.module.coroom.history.StudyHistoryActivity;
import com.vallenix.android.module.coroom.report.ReportActivity;
import com.vallenix.android.module.coroom.roomlist.RoomListActivity;
import com.vallenix.android.module.zixi.buy.ZixiPayActivity;
import com.vallenix.android.module.zixi.buy.ZixiSaleCenterActivity;
import com.vallenix.android.module.zixi.gridroom.RoomWrapperActivity;
import com.vallenix.android.module.zixi.history.HistoryActivity;
import com.vallenix.android.module.zixi.home.ZixiHomeActivity;
import com.vallenix.android.module.zixi.playback.RecitePlaybackActivity;
import com.vallenix.android.module.zixi.playback.ZixiPlaybackActivity;
import com.vallenix.android.module.zixi.qa.LiveQaActivity;
import com.vallenix.android.module.zixi.room.RoomActivity;
import com.vallenix.android.module.zixi.roomlist.DrillRoomListActivity;
import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_zixi implements RouteProvider {
    @Override
    public List<RouteMeta> routeList() {
        List<RouteMeta> buffer = new ArrayList<>();
        // Entries whose screens do not compile yet are commented out (see the README); they come back with their screens.

        buffer.add(new RouteMeta("/zixi/qa/{kePrefix}/{episodeId}", Integer.MAX_VALUE,
                LiveQaActivity.class, RouteMeta.Type.ACTIVITY));

        // ZixiHomeActivity takes three paths: this one with no variables, one with a tiCourse
        // prefix, and a detail path carrying roomId.
        buffer.add(new RouteMeta("/studyroom/home", Integer.MAX_VALUE,
                ZixiHomeActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/{tiCourse}/studyroom/home", Integer.MAX_VALUE,
                ZixiHomeActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/studyroom/detail/{roomId}", Integer.MAX_VALUE,
                ZixiHomeActivity.class, RouteMeta.Type.ACTIVITY));

        // The studyroom and zixi room paths both carry zixiId and lessonId but lead to different
        // classes, RoomActivity and RoomWrapperActivity.
        buffer.add(new RouteMeta("/studyroom/room/{zixiId}/{lessonId}", Integer.MAX_VALUE,
                RoomActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/zixi/history/{type}/room", Integer.MAX_VALUE,
                HistoryActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/zixi/room/{zixiId}/{lessonId}", Integer.MAX_VALUE,
                RoomWrapperActivity.class, RouteMeta.Type.ACTIVITY));

        // A fifth segment is the only difference from the previous entry, so /zixi/room/3/8 and
        // /zixi/room/3/8/x both open RoomWrapperActivity, the second also giving playback the
        // value x.
        buffer.add(new RouteMeta("/zixi/room/{zixiId}/{lessonId}/{playback}", Integer.MAX_VALUE,
                RoomWrapperActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/recite/studyroom/playback/{zixiId}/{lessonId}", Integer.MAX_VALUE,
                RecitePlaybackActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/bszx/room/{zixiId}/{lessonId}", Integer.MAX_VALUE,
                com.vallenix.android.zixi.bszx.room.BszxRoomActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/studyroom/playback/{zixiId}/{lessonId}", Integer.MAX_VALUE,
                ZixiPlaybackActivity.class, RouteMeta.Type.ACTIVITY));

        // The room list path has three segments ending in the literal list, so it differs from the
        // four-segment /zixi/room/{zixiId}/{lessonId}.
        buffer.add(new RouteMeta("/zixi/room/list", Integer.MAX_VALUE,
                DrillRoomListActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/studyroom/buy", 1,
                ZixiSaleCenterActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/sale/guide/center/primestudyroom", 1,
                ZixiSaleCenterActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/studyroom/pay", Integer.MAX_VALUE,
                ZixiPayActivity.class, RouteMeta.Type.ACTIVITY));

        // Co-study rooms: no screen carries @Route; each path's request parameters are the ones its
        // callers pass (the lecture's study-room entry, the room list, the room and its history).
        buffer.add(new RouteMeta("/costudyroom/list", Integer.MAX_VALUE,
                RoomListActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/costudyroom", Integer.MAX_VALUE,
                CoStudyRoomActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/costudyroom/history", Integer.MAX_VALUE,
                StudyHistoryActivity.class, RouteMeta.Type.ACTIVITY));

        // An exact path wins over the main table's /{tiCourse}/user/report pattern.
        buffer.add(new RouteMeta("/costudyroom/user/report", Integer.MAX_VALUE,
                ReportActivity.class, RouteMeta.Type.ACTIVITY));

        return buffer;
    }
}
