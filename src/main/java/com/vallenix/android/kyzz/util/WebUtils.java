package com.vallenix.android.kyzz.util;

import android.content.Context;
import android.webkit.CookieManager;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import unnamed.CookieStore;

/**
 * Web pages of the older app: a page opened in the app's web view carries the app's cookies
 * (the login ones) for its url.
 */
public class WebUtils {

    public static void syncCookieToWebView(Context context, String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        HttpUrl httpUrl = HttpUrl.parse(url);
        for (Cookie cookie : CookieStore.getInstance().getCookies()) {
            if (httpUrl != null && cookie.matches(httpUrl)) {
                cookieManager.setCookie(url, cookie.toString());
            }
        }
        cookieManager.flush();
    }
}
