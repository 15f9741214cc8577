/*
 * Registers the question, info and report screens of this module as RouteMeta entries, in a list
 * built fresh on each routeList call. The two question paths are kept apart by a digits-only
 * pattern on exerciseId. Each report screen is reachable both with and without a trailing
 * exerciseId. The shenlun report entries pass 2, and the rest pass Integer.MAX_VALUE.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.gwy.minimk.MiniMkQuestionActivity;
import com.vallenix.android.gwy.minimk.MiniMkdsInfoActivity;
import com.vallenix.android.gwy.minimk.report.MiniMkdsReportActivity;
import com.vallenix.android.gwy.minimk.report.ShenlunMiniMkReportActivity;
import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_minimk implements RouteProvider {
    
    @Override
    public List<RouteMeta> routeList() {
        List<RouteMeta> list = new ArrayList<RouteMeta>();
        
        // exerciseId only accepts digits (\d+ once the Java escape is read), so /x/minimk/15 fits
        // here, while /x/minimk/create fits only the next entry, which opens the same activity.
        list.add(new RouteMeta(
                "/{tiCourse}/minimk/{exerciseId:\\d+}",
                Integer.MAX_VALUE,
                MiniMkQuestionActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        list.add(new RouteMeta(
                "/{tiCourse}/minimk/create",
                Integer.MAX_VALUE,
                MiniMkQuestionActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        list.add(new RouteMeta(
                "/{tiCourse}/miniJam/latest",
                Integer.MAX_VALUE,
                MiniMkdsInfoActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        // Both this form and the id-less form below open MiniMkdsReportActivity.
        list.add(new RouteMeta(
                "/{tiCourse}/report/minimkds/{exerciseId}",
                Integer.MAX_VALUE,
                MiniMkdsReportActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        list.add(new RouteMeta(
                "/{tiCourse}/report/minimkds",
                Integer.MAX_VALUE,
                MiniMkdsReportActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        // A link whose first segment is shenlun also fits /{tiCourse}/report/minimkds/{exerciseId}
        // above; this entry passes 2 and opens ShenlunMiniMkReportActivity instead.
        list.add(new RouteMeta(
                "/shenlun/report/minimkds/{exerciseId}",
                2,
                ShenlunMiniMkReportActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        list.add(new RouteMeta(
                "/shenlun/report/minimkds",
                2,
                ShenlunMiniMkReportActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        return list;
    }
}
