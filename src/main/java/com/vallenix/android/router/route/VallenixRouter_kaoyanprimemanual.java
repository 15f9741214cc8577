/*
 * Returns five prime manual routes for the home, analysis, report and purchase screens. Home
 * passes 1 as the second argument and the other four pass 0.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_kaoyanprimemanual implements RouteProvider {

    @Override
    public List<RouteMeta> routeList() {

        List<RouteMeta> metaList = new ArrayList<>();
        metaList.add(new RouteMeta("/{tiCourse}/prime_manual/home", 1, com.vallenix.android.module.kaoyan.prime_manual.home.KaoyanPrimeManualHomeActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/{tiCourse}/prime_manual/analysis", 0, com.vallenix.android.module.kaoyan.prime_manual.analysis.KaoyanPrimeManualAnalysisActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/{tiCourse}/prime_manual/report", 0, com.vallenix.android.module.kaoyan.prime_manual.report.KaoyanPrimeManualReportActivity.class, RouteMeta.Type.ACTIVITY));
        // The buy screen has two entries, this course-scoped template and the fixed sale guide
        // path after it. Both map to KaoyanPrimeManualBuyActivity with the same second argument,
        // 0.
        metaList.add(new RouteMeta("/{tiCourse}/prime_manual/buy", 0, com.vallenix.android.module.kaoyan.prime_manual.buy.KaoyanPrimeManualBuyActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/sale/guide/center/primeshenlunmanualreview", 0, com.vallenix.android.module.kaoyan.prime_manual.buy.KaoyanPrimeManualBuyActivity.class, RouteMeta.Type.ACTIVITY));
        return metaList;
    }
}
