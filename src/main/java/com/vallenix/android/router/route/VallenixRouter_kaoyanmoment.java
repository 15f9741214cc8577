/*
 * Returns six community and post routes, each with 1 as the second RouteMeta argument and an
 * ACTIVITY target.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_kaoyanmoment implements RouteProvider {

    @Override
    public List<RouteMeta> routeList() {

        List<RouteMeta> metaList = new ArrayList<>();
        metaList.add(new RouteMeta("/moment/community/{communityId}", 1, com.vallenix.android.module.kaoyan.moment.camp.KYCampCommunityActivity.class, RouteMeta.Type.ACTIVITY));
        // KYPostDetailActivity has two templates: this one ends at /post/detail and the next adds
        // a {postId} segment, so the detail screen is listed with or without an id in the path.
        // Both start with a {device} placeholder rather than {tiCourse}.
        metaList.add(new RouteMeta("/{device}/post/detail", 1, com.vallenix.android.module.kaoyan.moment.post.detail.KYPostDetailActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/{device}/post/detail/{postId}", 1, com.vallenix.android.module.kaoyan.moment.post.detail.KYPostDetailActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/moment/post/create", 1, com.vallenix.android.module.kaoyan.moment.post.create.KYCreatePostActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/moment/at/user", 1, com.vallenix.android.module.kaoyan.moment.post.create.KYAtAdminActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/moment/home/{userId}", 1, com.vallenix.android.module.kaoyan.moment.home.KYUserHomeActivity.class, RouteMeta.Type.ACTIVITY));
        return metaList;
    }
}
