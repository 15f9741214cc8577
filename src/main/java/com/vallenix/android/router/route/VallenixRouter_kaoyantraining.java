/*
 * Registers the training-camp screens as RouteMeta entries. Each entry pairs a path pattern with
 * an int value, an activity class and the ACTIVITY type. routeList builds a new list on every
 * call, in the order of the adds. Braced segments such as {tiCourse} and {productId} are named
 * placeholders, and the check-in entry narrows its placeholder with a pattern after a colon.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.module.kaoyan.training.buy.KYCampPayActivity;
import com.vallenix.android.module.kaoyan.training.buy.KYCampSaleCenterActivity;
import com.vallenix.android.module.kaoyan.training.checkin.KYCampCheckInActivity;
import com.vallenix.android.module.kaoyan.training.home.KYCampHomeActivity;
import com.vallenix.android.module.kaoyan.training.home.KYCampRouteActivity;
import com.vallenix.android.module.kaoyan.training.kyyycheckin.KYYYCampAddressActivity;
import com.vallenix.android.module.kaoyan.training.kyyycheckin.KYYYCampCheckInActivity;
import com.vallenix.android.module.kaoyan.training.kyyycheckin.KYYYCampRewardActivity;
import com.vallenix.android.module.kaoyan.training.stagelist.KYCampStageListActivity;
import com.vallenix.android.module.kaoyan.training.summary.KYCampSummaryActivity;
import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

/**
 * Has no fields, so every instance returns the same entries.
 */
public class VallenixRouter_kaoyantraining implements RouteProvider {
    
    /**
     * Allocates a fresh ArrayList on each call, so a caller can reorder or change the result
     * without affecting later calls.
     */
    @Override
    public List<RouteMeta> routeList() {
        List<RouteMeta> list = new ArrayList<RouteMeta>();
        
        list.add(new RouteMeta(
                "/{tiCourse}/camp/address/{productId}",
                Integer.MAX_VALUE,
                KYYYCampAddressActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        list.add(new RouteMeta(
                "/{tiCourse}/camp/reward/{productId}",
                Integer.MAX_VALUE,
                KYYYCampRewardActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        // The placeholder only accepts the pattern kyyy\d+ (the Java literal doubles the
        // backslash). A first segment such as kyyy12 therefore fits both this entry and the
        // same-shaped check-in entry below, which opens KYCampCheckInActivity. Any other first
        // segment fits only the entry below.
        list.add(new RouteMeta(
                "/{tiCourse:kyyy\\d+}/camp/checkin/{productId}",
                Integer.MAX_VALUE,
                KYYYCampCheckInActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        list.add(new RouteMeta(
                "/{tiCourse}/camp/checkin/{productId}",
                Integer.MAX_VALUE,
                KYCampCheckInActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        list.add(new RouteMeta(
                "/{tiCourse}/camp/tasks/{productId}",
                Integer.MAX_VALUE,
                KYCampStageListActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        // Passes 1 where most entries here pass Integer.MAX_VALUE, as do the two summary entries
        // and the sale-centre entry.
        list.add(new RouteMeta(
                "/{tiCourse}/camp/detail/{productId}",
                1,
                KYCampHomeActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        list.add(new RouteMeta(
                "/{tiCourse}/trainingCamp/home/{productId}",
                Integer.MAX_VALUE,
                KYCampRouteActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        list.add(new RouteMeta(
                "/{tiCourse}/trainingCamp/summary/{productId}/{stageId}",
                1,
                KYCampSummaryActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        // Same activity and value as the trainingCamp summary above, with only the literal bigCamp
        // in place of trainingCamp, so both link forms reach KYCampSummaryActivity with productId
        // and stageId.
        list.add(new RouteMeta(
                "/{tiCourse}/bigCamp/summary/{productId}/{stageId}",
                1,
                KYCampSummaryActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        // Has no placeholders, so only this exact path fits it.
        list.add(new RouteMeta(
                "/sale/guide/center/kaoyancamp",
                1,
                KYCampSaleCenterActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        list.add(new RouteMeta(
                "/{tiCourse}/kaoyancamp/pay",
                Integer.MAX_VALUE,
                KYCampPayActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        return list;
    }
}
