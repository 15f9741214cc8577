/*
 * Registers the key-point screens, a book home, an analysis screen and a chapter detail screen,
 * which routeList returns as a new list of four RouteMeta entries. AnalysisActivity is reachable
 * both by a fixed path and by a course path that carries baseKeypointId.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.module.yiliao.keypoint.analysis.AnalysisActivity;
import com.vallenix.android.module.yiliao.keypoint.chapter.ChapterDetailActivity;
import com.vallenix.android.module.yiliao.keypoint.home.KeypointBookActivity;
import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_yiliao_keypoint implements RouteProvider {
    @Override
    public List<RouteMeta> routeList() {
        List<RouteMeta> buffer = new ArrayList<>();

        // The home path joins keypointanalysis into one segment, while the analysis path below
        // splits keypoint and analysis; the two lead to different screens.
        buffer.add(new RouteMeta("/yiliao/keypointanalysis/home", Integer.MAX_VALUE,
                KeypointBookActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/yiliao/keypoint/analysis", Integer.MAX_VALUE,
                AnalysisActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/{tiCourse}/keypoint/analysis/{baseKeypointId}", Integer.MAX_VALUE,
                AnalysisActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/yiliao/chapter/detail/{chapterId}", Integer.MAX_VALUE,
                ChapterDetailActivity.class, RouteMeta.Type.ACTIVITY));

        return buffer;
    }
}
