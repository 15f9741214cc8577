/*
 * Base screen for the app's activities: on create it colors the status bar, and on resume and
 * pause it writes debug, crash and remote page logs. It wraps every LayoutInflater handed out by
 * getSystemService, records the time of each touch-down, and tags outgoing intents with this
 * page's id as the previous page. It reports its class name and page id to the screen-tracking
 * SDK. It adds exit animations requested through intent extras, and defines dialog fragments that
 * screens show through the lifecycle delegate.
 */
package com.vallenix.android.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.Toast;

import com.vallenix.android.app.ui.R;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.tencent.bugly.crashreport.BuglyLog;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LastTouchRecorder;
import unnamed.ActivityHandler;
import unnamed.AnimationHelper;
import unnamed.ApeLog;
import unnamed.ReferrerHelper;
import unnamed.RemoteLogger;
import unnamed.SensorsContextLogger;
import unnamed.TrackingLayoutInflater;
import unnamed.WindowUtils;

public abstract class BaseActivity extends FbActivity implements ScreenAutoTracker {
    private static final String TAG = BaseActivity.class.getName();

    /**
     * Whether this screen is one that needs a login; the login screens themselves answer false.
     */
    public boolean needLogin() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every create, so a subclass picks its status bar color only by overriding
        // getStatusBarColorRes.
        initStatusBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        ApeLog.logDebug(TAG, String.format("%s-%s resume", getClass().getName(), hashCode()));
        BuglyLog.d("page", getClass().getSimpleName());
        RemoteLogger.logPageResume("page", getClass());
        // The checker is stopped on every resume of every screen built on this class.
        SensorsContextLogger.getInstance().stopChecker();
    }

    @Override
    public void onPause() {
        super.onPause();
        ApeLog.logDebug(TAG, String.format("%s-%s pause", getClass().getName(), hashCode()));
        RemoteLogger.logPagePause("page", getClass());
    }

    @Override
    public void finish() {
        super.finish();
        // Both extras are checked on their own, so an intent that sets both asks for both exit
        // animations, in this order.
        if (getIntent().getBooleanExtra("anim_left_right", false)) {
            AnimationHelper.slideOut(this);
        }
        if (getIntent().getBooleanExtra("anim_up_down", false)) {
            AnimationHelper.slideOutToTop(this);
        }
    }

    @Override
    public ActivityHandler createLifecycleDelegate() {
        return new ActivityHandler<>(this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
    }

    protected void initStatusBar() {
        setStatusBarColor2(getStatusBarColorRes());
    }

    protected void setStatusBarColor2(int statusBarColorRes) {
        // Resolved color values are compared, not resource ids, so a subclass that returns another
        // resource with the same color as title_bar_bg_default still gets the default bar style.
        int color = getResources().getColor(R.color.title_bar_bg_default);
        int titleBarBgColor = getResources().getColor(statusBarColorRes);
        WindowUtils.setStatusBarColor(getWindow(), titleBarBgColor);
        if (titleBarBgColor == color) {
            WindowUtils.applyDefaultBarStyle(getWindow());
        } else {
            WindowUtils.applyCustomBarStyle(getWindow());
        }
    }

    protected int getStatusBarColorRes() {
        return R.color.title_bar_bg_default;
    }

    public void showTipDialog() {
        lifecycleDelegate.showDialog(TipDialog.class);
    }

    protected void showIllegalCallToast() {
        Toast.makeText(this, com.vallenix.android.common.R.string.illegal_call, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public Object getSystemService(String name) {
        Object service = super.getSystemService(name);
        if (service instanceof LayoutInflater) {
            // Any LayoutInflater fetched through getSystemService is passed through
            // wrapIfInflater, and other services come back unchanged.
            return TrackingLayoutInflater.wrapIfInflater(service);
        }
        return service;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN stamps the time, so a drag or fling updates it once, at its start, and
        // every event still reaches the normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            LastTouchRecorder.getInstance().setLastTouchTime(System.currentTimeMillis());
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // The intent is tagged before the super call, so the started screen can read this page's
        // id as its previous page.
        ReferrerHelper.setPrevPage(intent, getPageId(), false);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public String getScreenUrl() {
        return getClass().getName();
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject properties = new JSONObject();
        // The tracking title is the page id, while getScreenUrl reports the full class name.
        properties.put("$title", getPageId());
        return properties;
    }

    public BaseActivity getSelf() {
        return this;
    }

    /** This screen, under the name some screens call it by. */
    public BaseActivity getActivity() {
        return this;
    }

    public static class TipDialog extends FbAlertDialogFragment {
        private String message;

        @Override
        public CharSequence getNegativeText() {
            // The negative button text comes from getDefaultMessage, which is empty unless a
            // subclass overrides it.
            return getDefaultMessage();
        }
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            if (getArguments() != null) {
                // With no arguments, message stays null, and getTitle2 then returns null.
                message = getArguments().getString("tip.message");
            }
        }

        @Override
        public String getTitle2() {
            return message;
        }
        protected String getDefaultMessage() {
            return "";
        }
    }

    public static class ModelLoadingDialog extends ProgressDialogFragment {
        @Override
        public String getMessage() {
            return getString(com.vallenix.android.common.R.string.loading);
        }
        @Override
        public void onCancelled() {
            super.onCancelled();
            // Cancelling the loading dialog also finishes the screen that hosts it.
            getActivity().finish();
        }

    }

    public static class LoadingDataDialog extends ProgressDialogFragment {


        @Override
        public String getMessage() {
            return getString(com.vallenix.android.common.R.string.loading);
        }
    }

    @Override
    public boolean isNightThemeSupported() {
        return false;
    }

}
