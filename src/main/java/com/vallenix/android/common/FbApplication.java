/*
 * Base Application that, when created, runs the app initializer, registers one app-wide
 * local-broadcast receiver, publishes itself as the static instance and starts counting started
 * activities. Subclasses choose the receiver's actions in initBroadcastFilter and handle them in
 * onBroadcast. The activity count tells when the app comes back from the background: when the
 * count goes from zero to one more than ten seconds after the last stop, an
 * "app.backgroundToForeground" local broadcast is sent. The four abstract init methods are
 * declared for subclasses and are not called here.
 */
package com.vallenix.android.common;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;

import unnamed.AppInitializer;
import unnamed.BroadcastRegistry;
import unnamed.LocalBroadcast;

@Deprecated
abstract public class FbApplication extends Application implements
        BroadcastRegistry.BroadcastListener {

    // 10S
    private static final long BACKGROUND_TIME = 10 * 1000;

    /**
     * Assigned at the end of onCreate, or by attach where the process's one Application is another
     * class (the program's start), so getInstance returns null until either has run.
     */
    private static Application instance = null;

    /**
     * Kept so that onTerminate can unregister the same receiver object that onCreate registered.
     */
    private BroadcastReceiver appScopeReceiver = null;

    /**
     * Starts at construction time, so an activity started within ten seconds of process creation
     * sends no foreground broadcast.
     */
    private long lastStopTime = System.currentTimeMillis();

    /**
     * Number of activities between onStart and onStop; zero means no screen is visible.
     */
    private int activityCount;

    public static Application getInstance() {
        return instance;
    }

    /** The process's Application, for this framework's singletons, when it is not an FbApplication. */
    public static void attach(Application application) {
        instance = application;
    }

    abstract public void initSingletonFactory();

    abstract public void initAppConfig();

    abstract public void initRuntime();

    abstract public void initDataSource();

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs before the receiver is registered and before instance is set, so getInstance still
        // returns null here unless attach ran first.
        AppInitializer.getInstance().init(this);

        // Forwards each matching intent to onBroadcast, so subclasses override that method instead
        // of registering their own receiver.
        appScopeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onBroadcast(intent);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        // With no actions added, the filter matches no broadcast and onBroadcast is never called.
        initBroadcastFilter(intentFilter);
        LocalBroadcast.getInstance(this).registerReceiver(appScopeReceiver, intentFilter);
        instance = this;
        initActivityLifeCallback();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        LocalBroadcast.getInstance(this).unregisterReceiver(appScopeReceiver);
    }

    /**
     * 子类可以初始化appScopeReceiver的intentFilter
     */
    protected void initBroadcastFilter(IntentFilter intentFilter) {
    }

    @Override
    public void onBroadcast(Intent intent) {
    }

    /**
     * Checks against the static instance's package manager and package name, so it needs onCreate
     * or attach to have run.
     */
    public boolean hasPermission(String permission) {
        return PackageManager.PERMISSION_GRANTED == instance.getPackageManager()
                .checkPermission(permission,
                        instance.getPackageName());
    }

    public void memLeakCheck(Object activity) {
    }

    private void initActivityLifeCallback() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (activityCount == 0) {
                    // Example: the last screen stopped at t=0 and one starts at t=15 s, so 15000 >
                    // 10000 and the broadcast is sent; at t=5 s nothing is sent.
                    if (System.currentTimeMillis() - lastStopTime > BACKGROUND_TIME) {
                        Intent intent = new Intent("app.backgroundToForeground");
                        LocalBroadcast.getInstance(getBaseContext()).sendBroadcast(intent);
                    }
                }
                // Incremented after the check, so only the start that brings the count from zero
                // is compared against the background time.
                activityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // When switching screens, the new one starts before the old one stops, so the
                // count does not reach zero and no broadcast is sent.
                activityCount--;
                lastStopTime = System.currentTimeMillis();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

}
