/*
 * Registers the recite screens. routeList returns a new list holding the key-point subject page,
 * the study room and the book list, all with Integer.MAX_VALUE.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.module.recite.home.ReciteBooksActivity;
import com.vallenix.android.module.recite.keypoints.KeyPointsActivity;
import com.vallenix.android.module.recite.keypoints.ReciteStudyRoomActivity;
// import com.vallenix.android.module.recite.keypoints.ReciteStudyRoomActivity;
import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_recite implements RouteProvider {
    @Override
    public List<RouteMeta> routeList() {
        List<RouteMeta> list = new ArrayList<>();
        // Only the book list takes a {tiCourse} prefix. The subject and study-room paths instead
        // end with an id segment.
        list.add(new RouteMeta("/recite/subject/{subjectId}", Integer.MAX_VALUE, KeyPointsActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/recite/study/room/{materialId}", Integer.MAX_VALUE, ReciteStudyRoomActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/{tiCourse}/recite/books", Integer.MAX_VALUE, ReciteBooksActivity.class, RouteMeta.Type.ACTIVITY));
        return list;
    }
}
