package com.vallenix.android.kyzz.constant;

import com.vallenix.android.common.constant.FbUrlConst;

import unnamed.ApiHosts;

/**
 * The server addresses the shared framework asks of the older app.
 */
public class UrlConst extends FbUrlConst {

    private static UrlConst me;

    private UrlConst() {
    }

    public static synchronized UrlConst getInstance() {
        if (me == null) {
            me = new UrlConst();
        }
        return me;
    }

    @Override
    public String getServerRootUrl() {
        return ApiHosts.getBaseUrl();
    }
}
