/*
 * Returns seven login, binding and subject selection routes as RouteMeta entries of type ACTIVITY,
 * all on fixed paths without placeholder segments. The first four pass Integer.MAX_VALUE as the
 * second argument and the last three pass 1.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_kaoyanlogin implements RouteProvider {

    @Override
    public List<RouteMeta> routeList() {

        List<RouteMeta> metaList = new ArrayList<>();
        // /login/wechat/suggest/bind and /login/wechat/bind share a prefix but target different
        // activities, so they must stay as separate entries.
        metaList.add(new RouteMeta("/login/wechat/suggest/bind", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.login.wxbind.SuggestBindWxActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/login/wechat/bind", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.login.auth.BindPhoneActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/login/quick", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.login.auth.QuickLoginActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/bind/verification", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.login.auth.BindVerificationActivity.class, RouteMeta.Type.ACTIVITY));
        // Both /login/wechat and /login/router map to WxFirstLoginActivity, so either path opens
        // the same screen, and changing the class here changes both.
        metaList.add(new RouteMeta("/login/wechat", 1, com.vallenix.android.module.kaoyan.login.auth.WxFirstLoginActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/login/router", 1, com.vallenix.android.module.kaoyan.login.auth.WxFirstLoginActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/register/selectSubject", 1, com.vallenix.android.module.kaoyan.login.subject.KaoyanSubjectSelectActivity.class, RouteMeta.Type.ACTIVITY));
        return metaList;
    }
}
