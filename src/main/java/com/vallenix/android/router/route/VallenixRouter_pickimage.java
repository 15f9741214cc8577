/*
 * Registers the image picker and image viewer screens. routeList returns a new list of two
 * RouteMeta entries, both fixed paths under /moment/images with no braced segments and
 * Integer.MAX_VALUE as their number.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.pickimage.PickImagesActivity;
import com.vallenix.android.pickimage.ViewImagesActivity;
import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_pickimage implements RouteProvider {
    @Override
    public List<RouteMeta> routeList() {
        List<RouteMeta> list = new ArrayList<>();
        list.add(new RouteMeta("/moment/images/pick", Integer.MAX_VALUE, PickImagesActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/moment/images/view", Integer.MAX_VALUE, ViewImagesActivity.class, RouteMeta.Type.ACTIVITY));
        return list;
    }
}
