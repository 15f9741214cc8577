/*
 * Transparent activity with no layout that forwards an incoming ask id to the quick-ask solution
 * page and then closes itself. It first tries the app router with the in-app path. If the router
 * reports failure, it starts an intent carrying the same path as a deep-link URI. It finishes
 * right away in either case.
 */
package com.vallenix.android.im.quick_ask;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.PathVariable;

import unnamed.Router;

public class QuickAskQuestionRouter extends BaseActivity {

    @PathVariable
    private long askId;

    @Override
    public int getBackgroundColorRes() {
        // A transparent background keeps this short hop from showing anything on screen.
        return android.R.color.transparent;
    }

    @Override
    public int getLayoutResId() {
        // Returns 0 because this screen shows no content of its own.
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 在 Android 8.0 上不锁定屏幕方向
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The loading dialog covers the moment before the target screen appears.
        dialogManager.showLoading(this, "");

        // The ask id is placed into the path as is, e.g. askId 42 gives "/quickAsk/solution/42"; a
        // false return from open() triggers the URI fallback.
        if (!Router.getInstance().open(this, String.format("/quickAsk/solution/%s", askId))) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(String.format("fbgwy://app.example/quickAsk/solution/%s", askId)));
            startActivity(intent);
        }

        // Runs right after the target is started, so this screen does not remain on the back
        // stack.
        finish();
    }
}
