/*
 * Shows a web page in its own activity. When isFloatBar is true, onCreate first makes the window
 * translucent and lets content draw under a transparent status bar. It then wires the back button,
 * builds a Browser from the layout's web view and a FullScreenHelper, and loads url. Back presses
 * and activity results go to the Browser first, and finish adds a slide-up exit animation.
 */
package com.vallenix.android.module.home.tiku.secondfloor;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.ke.R;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.uni.activity.addon.Browser;
import com.vallenix.android.webview.FbWebView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.FullScreenHelper;
import unnamed.WindowUtils;

public class SecondFloorWebActivity extends BaseActivity {

    @RequestParam
    private String url;
    /**
     * Starts as true, so unless the request sets it to false the window gets the translucent
     * status-bar treatment and the flag is passed on to loadUrl.
     */
    @RequestParam
    private boolean isFloatBar = true;
    private Browser browser;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The window flags are set before any view lookup or page load, so the page is laid out
        // under the status bar from the start.
        if (isFloatBar) {
            WindowUtils.makeTranslucent(this.getWindow());
            WindowUtils.extendIntoStatusBar(this.getWindow());
            WindowUtils.setStatusBarColor(this.getWindow(), Color.TRANSPARENT);
        }
        findViewById(R.id.back).setOnClickListener(this::onBackClick);
        browser = new Browser(this,
                (FbWebView) findViewById(com.vallenix.android.uni.R.id.web_view),
                new FullScreenHelper(this,
                        findViewById(com.vallenix.android.module.home.R.id.content),
                        (ViewGroup) findViewById(com.vallenix.android.uni.R.id.full_screen_view)));
        browser.loadUrl(url, isFloatBar);
    }

    /**
     * The activity closes first, and the tap is then reported to the analytics helper with the
     * same view.
     */
    void onBackClick(View v) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBackPressed() {
        // The null check covers a back press before onCreate has assigned browser. When handleBack
        // returns true the page has used the back step itself, so the activity stays open.
        if (browser != null && browser.handleBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The browser gets each result before the base class handles it.
        browser.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish so the transition applies to this close: the activity
        // underneath holds still while this one slides up.
        overridePendingTransition(com.vallenix.android.module.home.R.anim.hold,
                com.vallenix.android.uni.R.anim.second_floor_out_slide_up);
    }

    @Override
    public int getLayoutResId() {
        return com.vallenix.android.uni.R.layout.second_floor_browser_activity;
    }
}
