// Stand-in for the Weibo SDK's WBAPIFactory (io.github.sinaweibosdk:core), whose API loads a native library
// (sharewind) that this host can't load. Compiled into target/classes after the AAR is unpacked there, it takes
// the AAR class's place.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

/**
 * Weibo is not installed here: a share comes back to the sharing activity as a new intent carrying the SDK's
 * error result, which doResultIntent hands to the callback as the SDK does (0 done, 1 cancelled, 2 failed).
 */
public class WBAPIFactory {
    public static IWBAPI createWBAPI(Context context) {
        return new IWBAPI() {
            @Override
            public void registerApp(Context context, AuthInfo authInfo) {
            }

            @Override
            public void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly) {
                Intent result = new Intent(activity, activity.getClass())
                        .putExtra("_weibo_resp_errcode", 2)
                        .putExtra("_weibo_resp_errstr", "Weibo is not installed");
                new Handler(Looper.getMainLooper()).post(
                        () -> new Instrumentation().callActivityOnNewIntent(activity, result));
            }

            @Override
            public void doResultIntent(Intent intent, WbShareCallback callback) {
                Bundle extras = intent == null ? null : intent.getExtras();
                if (extras == null || callback == null) {
                    return;
                }
                int code = extras.getInt("_weibo_resp_errcode", -1);
                if (code == 0) {
                    callback.onComplete();
                } else if (code == 1) {
                    callback.onCancel();
                } else if (code == 2) {
                    callback.onError(new UiError(code, extras.getString("_weibo_resp_errstr"), "error from weibo client!"));
                }
            }
        };
    }
}
