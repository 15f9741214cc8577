/*
 * Registers the search screens: routeList returns a new list of four RouteMeta entries, three for
 * the picture-search steps under /ti/picSearch/ and one for /ti/search. None of these paths has a
 * braced variable, so no value is taken from the path itself; every entry passes Integer.MAX_VALUE
 * and RouteMeta.Type.ACTIVITY.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.module.ti.search.feedback.PicSearchFeedbackActivity;
import com.vallenix.android.module.ti.search.home.SearchActivity;
import com.vallenix.android.module.ti.search.picClip.PicSearchClipActivity;
import com.vallenix.android.module.ti.search.picSearchResult.PicSearchResultActivity;
import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_ti implements RouteProvider {
    @Override
    public List<RouteMeta> routeList() {
        List<RouteMeta> buffer = new ArrayList<>();

        buffer.add(new RouteMeta("/ti/picSearch/clip", Integer.MAX_VALUE,
                PicSearchClipActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/ti/picSearch/result", Integer.MAX_VALUE,
                PicSearchResultActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/ti/picSearch/feedback", Integer.MAX_VALUE,
                PicSearchFeedbackActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/ti/search", Integer.MAX_VALUE,
                SearchActivity.class, RouteMeta.Type.ACTIVITY));

        return buffer;
    }
}
