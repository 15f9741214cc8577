/*
 * Watches the web page's navigations for a URL containing "/pay/return". On that URL it reads the
 * "result" query parameter, sets the activity result to 1 if the value is "success" and to 2
 * otherwise, and closes. Other URLs go to WebActivity's default handling.
 */
package com.vallenix.truman.activity;

import android.webkit.WebView;

import com.vallenix.truman.activity.base.WebActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

import unnamed.CommonUtils;
import unnamed.QueryParam;

public class UnionpayActivity extends WebActivity {

    @Override
    public final boolean handleUrl(WebView view, String url) {
        CommonUtils.debug((Object) "UnionpayActivity", "override url: " + url);
        if (null != url && url.indexOf("/pay/return") >= 0) {
            boolean success = false;
            try {
                // If the URL is malformed or has no "result" parameter, success stays false and
                // the result is 2.
                Iterator<QueryParam> params = CommonUtils.parseQuery(new URL(url).getQuery()).iterator();
                while (params.hasNext()) {
                    QueryParam param = params.next();
                    if (param.getName().equals("result")) {
                        success = param.getValue().equals("success");
                        break;
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            setResult(success ? 1 : 2);
            finish();
            return true;
        } else {
            return super.handleUrl(view, url);
        }
    }

}
