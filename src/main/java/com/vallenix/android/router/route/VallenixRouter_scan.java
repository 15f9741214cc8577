/*
 * Registers the scanning screens, returning a new list of five RouteMeta entries on each routeList
 * call. All entries carry Integer.MAX_VALUE and none has a braced segment. Separate paths lead to
 * the HMS and ZXing scanners, a help page and ScanRouter, which is registered with the ACTIVITY
 * type like the others.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.module.scan.ScanHelpActivity;
import com.vallenix.android.module.scan.ScanRouter;
import com.vallenix.android.module.scan.hms.HMSScanActivity;
import com.vallenix.android.module.scan.zxing.ZXingScanActivity;
import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_scan implements RouteProvider {
    @Override
    public List<RouteMeta> routeList() {
        List<RouteMeta> list = new ArrayList<>();
        list.add(new RouteMeta("/hms/scan", Integer.MAX_VALUE, HMSScanActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/scan/help", Integer.MAX_VALUE, ScanHelpActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/scan_router", Integer.MAX_VALUE, ScanRouter.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/scan", Integer.MAX_VALUE, ZXingScanActivity.class, RouteMeta.Type.ACTIVITY));
        // Besides /scan, ZXingScanActivity also answers to this path, which is shaped like its
        // package name.
        list.add(new RouteMeta("/com/vallenix/android/module/scan/zxing/scan", Integer.MAX_VALUE, ZXingScanActivity.class, RouteMeta.Type.ACTIVITY));
        return list;
    }
}
