/*
 * Returns two subject lecture routes whose first segment is a {kePrefix} placeholder rather than
 * {tiCourse}.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_kaoyansubjectlecture implements RouteProvider {

    @Override
    public List<RouteMeta> routeList() {

        List<RouteMeta> metaList = new ArrayList<>();
        // The detail template takes the lecture id as a {lectureId} segment, while the collect
        // template below has no id.
        metaList.add(new RouteMeta("/{kePrefix}/subjectlecture/detail/{lectureId}", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.subjectlecture.detail.KaoyanSubjectLectureDetailActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/{kePrefix}/subjectlecture/collect", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.subjectlecture.collect.KaoyanSubjectCollectActivity.class, RouteMeta.Type.ACTIVITY));
        return metaList;
    }
}
