/*
 * Registers the prime manual review screens, from the home page through lecture search and
 * selection to payment and purchase, and returns a new list on each routeList call. Most paths
 * lead with {tiCourse}, and many also carry a {lectureId}. The purchase screen sits under two
 * paths, both with 1 as their number, while every other entry carries Integer.MAX_VALUE.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.module.prime_manual.buy.PrimeManualBuyActivity;
import com.vallenix.android.module.prime_manual.buy.PrimeManualPayActivity;
import com.vallenix.android.module.prime_manual.home.PrimeManualHomeActivity;
import com.vallenix.android.module.prime_manual.select.PrimeManualSelectActivity;
import com.vallenix.android.module.prime_manual.select.paper.list.PaperListActivity;
import com.vallenix.android.module.prime_manual.select.question.list.QuestionListActivity;
import com.vallenix.android.module.prime_manual.select.search.PrimeManualSearchActivity;
import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_prime_manual implements RouteProvider {
    @Override
    public List<RouteMeta> routeList() {
        List<RouteMeta> list = new ArrayList<>();
        // PrimeManualHomeActivity is reachable by three paths: with a {tiCourse} prefix, without
        // one, and the bare /manualReview.
        list.add(new RouteMeta("/{tiCourse}/prime_manual/home", Integer.MAX_VALUE, PrimeManualHomeActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/prime_manual/home", Integer.MAX_VALUE, PrimeManualHomeActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/manualReview", Integer.MAX_VALUE, PrimeManualHomeActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/{tiCourse}/prime_manual/{lectureId}/search", Integer.MAX_VALUE, PrimeManualSearchActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/{tiCourse}/prime_manual/{lectureId}/select", Integer.MAX_VALUE, PrimeManualSelectActivity.class, RouteMeta.Type.ACTIVITY));
        // The question and paper list paths use the segment prime rather than prime_manual, so
        // they do not share a prefix with the search and select paths.
        list.add(new RouteMeta("/{tiCourse}/prime/{lectureId}/question/list", Integer.MAX_VALUE, QuestionListActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/{tiCourse}/prime/{lectureId}/paper/list", Integer.MAX_VALUE, PaperListActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/{tiCourse}/prime_manual/pay", Integer.MAX_VALUE, PrimeManualPayActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/{tiCourse}/prime_manual/buy", 1, PrimeManualBuyActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/sale/guide/center/primeshenlunmanualreview", 1, PrimeManualBuyActivity.class, RouteMeta.Type.ACTIVITY));
        return list;
    }
}
