/*
 * Contract for a routing handler: route returns whether it handled the request.
 */
package com.vallenix.android.router;

import android.content.Context;

import unnamed.RouteRequest;
import unnamed.RouterCallback;

/**
 * 路由处理者
 */
public interface IRouting {
    boolean route(Context from, RouteRequest request, RouterCallback callback);
}
