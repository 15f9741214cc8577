/*
 * Process-wide runtime that tracks the foreground activity, posts work to a handler tied to it,
 * runs the client version check and update flows, and turns network and HTTP failures into
 * throttled toasts or a logout. Subclasses supply the login state and the notification service.
 * Version data flows through the preference store: checkClientUpdate fetches and stores
 * VersionInfo and a check timestamp, showClientUpdateNotification and updateClient read it back,
 * and forceUpdateClient clears it. Update events go out as local broadcasts, so listeners must
 * register with LocalBroadcastManager to receive them.
 */
package com.vallenix.android.common;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.broadcast.intent.ForceUpdatedIntent;
import com.vallenix.android.common.broadcast.intent.StartUpdateClientIntent;
import com.vallenix.android.common.broadcast.intent.VersionUpdatedIntent;
import com.vallenix.android.common.constant.FbConstHelper;
import com.vallenix.android.common.data.VersionInfo;
import com.vallenix.android.common.dataSource.FbDataSource;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.common.network.api.GetVersionInfoApi;
import com.vallenix.android.common.singleton.FbSingletonFactory;
import com.vallenix.android.common.util.FbActivityUtils;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.NotificationUtils;
import com.vallenix.android.common.util.UIUtils;

import java.util.Calendar;

/**
 * application level runtime, which will keep some important runtime value in memory.
 *
 */
public abstract class FbRuntime {

    /**
     * Minimum gap in milliseconds between two shown toasts, 2000 ms.
     */
    private static final long TOAST_INTERVAL = 2 * 1000;

    /**
     * getInstance never assigns this field itself; it relies on the application's initRuntime to
     * set it.
     */
    protected static FbRuntime me;

    /**
     * Null means no activity is registered, which makes the foreground check false and makes both
     * posting methods return false.
     */
    private FbActivity currentActivity;

    /**
     * Time of the last toast actually shown; it starts at 0, so the first toast passes the
     * interval check.
     */
    private long lastTimeToast;

    private Handler uiHandler;

    protected FbRuntime() {
    }

    /**
     * Double-checked lazy start: on first access it asks the application to initialize the runtime
     * under the class lock, then returns me, which stays null if initRuntime does not set it.
     */
    public static FbRuntime getInstance() {
        if (me == null) {
            synchronized (FbRuntime.class) {
                if (me == null) {
                    ((FbApplication) FbApplication.getInstance()).initRuntime();
                }
            }
        }
        return me;
    }

    public void setCurrentActivity(FbActivity activity) {
        currentActivity = activity;
        if (currentActivity != null) {
            // A no-argument Handler binds to the Looper of the calling thread, so this must run on
            // the main thread for posted work to run there. Each activity change replaces the
            // handler, and runnables already queued on the old one still run.
            uiHandler = new Handler();
        } else {
            // Without a handler, postRunnable and postRunnableDelayed refuse work until an
            // activity is set again.
            uiHandler = null;
        }
    }

    public FbActivity getCurrentActivity() {
        return currentActivity;
    }

    public boolean isCurrentlyForeground() {
        return currentActivity != null && !currentActivity.isPaused();
    }

    public boolean isInHomeActivity() {
        FbActivity activity = getCurrentActivity();
        if (activity != null) {
            // isInstance means subclasses of the configured home activity class also count.
            return FbAppConfig.getInstance().getHomeActivityClass().isInstance(activity);
        }
        return false;
    }

    /**
     * Returns false without running the runnable when no activity is registered, so callers must
     * handle that case.
     */
    public boolean postRunnable(Runnable runnable) {
        if (uiHandler != null) {
            uiHandler.post(runnable);
            return true;
        }
        return false;
    }

    /**
     * Same contract as postRunnable, with the delay in milliseconds.
     */
    public boolean postRunnableDelayed(Runnable runnable, long delay) {
        if (uiHandler != null) {
            uiHandler.postDelayed(runnable, delay);
            return true;
        }
        return false;
    }

    /**
     * start update flow.
     *
     */
    public void updateClient() {
        // Does nothing when no version info is stored, for example right after forceUpdateClient
        // cleared it.
        VersionInfo versionInfo = getDataSource().getPrefStore().getVersionInfo();
        if (versionInfo != null) {
            String clientDownloadUrl = versionInfo.getUrl();
            FbActivityUtils.openBrowser(getCurrentActivity(), clientDownloadUrl);

            StartUpdateClientIntent updateClientIntent = new StartUpdateClientIntent();
            LocalBroadcastManager.getInstance(getApp()).sendBroadcast(
                    updateClientIntent.getWrappedIntent());
        }
    }

    /**
     * start force-update flow.
     *
     */
    public void forceUpdateClient(String clientDownloadUrl) {
        // The URL comes from the caller, not from the stored version info.
        FbActivityUtils.openBrowser(getCurrentActivity(), clientDownloadUrl);
        // Clearing removes the preference key, so the next checkClientUpdate finds no VersionInfo
        // and fetches again inside the one-day interval, and updateClient does nothing until then.
        getDataSource().getPrefStore().setVersionInfo(null);
        StartUpdateClientIntent updateClientIntent = new StartUpdateClientIntent();
        LocalBroadcastManager.getInstance(getApp()).sendBroadcast(
                updateClientIntent.getWrappedIntent());
    }

    /**
     * check whether it's time to check version update and lunch check version update task.
     *
     */
    public void checkClientUpdate() {
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        // Checks run only from 9:00 to 22:59 local time: at 8:30 the hour is 8 and the method
        // returns, and at 22:59 the hour is 22 and it goes on.
        if (currentHour <= 8 || currentHour >= 23) {
            // no check in night.
            return;
        }

        long currentTime = System.currentTimeMillis();
        long lastTime = getDataSource().getPrefStore().getLastTimeCheckClientUpdate();
        VersionInfo versionInfo = getDataSource().getPrefStore().getVersionInfo();
        // 24 * 60 * 60 * 1000 is 86,400,000 ms. With a stored time of 0 the first check runs, and
        // a missing VersionInfo also forces a request within the day.
        if (currentTime - lastTime > 24 * 60 * 60 * 1000L || versionInfo == null) {
            // check interval exceed 1 day or there isn't a recorded VersionInfo yet.
            new GetVersionInfoApi(){
                @Override
                protected void onSuccess(VersionInfo versionInfo) {
                    // This parameter shadows the outer versionInfo and holds the newly fetched
                    // data.
                    if (!versionInfo.isSupported()) {
                        // a forced update.
                        ForceUpdatedIntent intent = new ForceUpdatedIntent();
                        LocalBroadcastManager.getInstance(FbApplication.getInstance()).sendBroadcast(
                                intent.getWrappedIntent());
                    } else if (versionInfo.hasNewVersion()) {
                        // has new version
                        VersionUpdatedIntent intent = new VersionUpdatedIntent();
                        LocalBroadcastManager.getInstance(FbApplication.getInstance()).sendBroadcast(
                                intent.getWrappedIntent());

                        // show client update notification in task bar.
                        showClientUpdateNotification();
                    }
                }

                // Failures are only logged; no broadcast is sent.
                @Override
                protected void onFailed(ApiException e) {
                    // auto check fail, just ignore.
                    L.e(this, e);
                }

                // Stores the decoded info and the check time. showClientUpdateNotification reads
                // the stored info, not the onSuccess argument.
                @Override
                protected void afterDecode(VersionInfo versionInfo) {
                    // save version info.
                    getDataSource().getPrefStore().setVersionInfo(versionInfo);
                    getDataSource().getPrefStore().setLastTimeCheckClientUpdate(System.currentTimeMillis());
                }
            }.call(null);
        }
    }

    /**
     * show notification in task bar if client has new version.
     *
     */
    public void showClientUpdateNotification() {
        // Limits notifications to one per ten days: 10 * 24 * 60 * 60 * 1000 is 864,000,000 ms,
        // and with a stored time of 0 the first call passes.
        long currentTime = System.currentTimeMillis();
        long lastTime = getDataSource().getPrefStore().getLastTimeShowUpdateNotification();
        // show interval exceed 10 days.
        if (currentTime - lastTime > 10 * 24 * 60 * 60 * 1000L) {
            VersionInfo versionInfo = getDataSource().getPrefStore().getVersionInfo();
            if (versionInfo != null) {
                // show update notification.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(versionInfo.getUrl()));
                String subTitle = getString(FbConstHelper.getUIConst().notificationTextNewVersion(versionInfo.isSupported()));
                NotificationUtils.showNotification(getApp(), 1, new Intent[]{intent},
                        FbConstHelper.getUIConst().getDefaultNotificationTitle(), subTitle);

                // Stored only after a notification is shown, so a missing VersionInfo does not
                // start the ten-day wait.
                getDataSource().getPrefStore().setLastTimeShowUpdateNotification(currentTime);
            }
        }
    }

    /**
     * will be called when network state changed(from connected to disconnected or the other way).
     *
     */
    public void onNetworkStateChanged() {
        // Only a logged-in user triggers the check, and checkClientUpdate still applies its own
        // hour and interval limits.
        if (FbRuntime.getInstance().isUserLogin()) {
            // check the version info asynchronously
            checkClientUpdate();
        }
    }

    public void onNetworkNotAvailable() {
        // Goes through the throttled toast, so nothing shows in the background or off the main
        // thread.
        toast(R.string.network_not_available);
    }

    public void onRequestTimeout() {
        toast(R.string.tip_load_failed_network_error);
    }

    public void onHttpStatusCodeError(HttpStatusException e) {
        int statusCode = e.getStatusCode();
        // 401 and 403 always log out, and open the login screen when a login activity class is
        // configured. Only the toast is skipped when the login activity is already current. A
        // current activity is required here, because it starts the login screen.
        if (statusCode == 401 || statusCode == 403) {
            Class<?> loginActivityClass = FbAppConfig.getInstance().getLoginActivityClass();
            if(loginActivityClass == null || !loginActivityClass.isInstance(currentActivity)){
                L.e(this, "authentication failed: " + statusCode);
                toast(R.string.authentication_failed);
            }
            FbSingletonFactory.getInstance().getUserLogic().logout();
            if (loginActivityClass != null) {
                Intent intent = new Intent(currentActivity, loginActivityClass);
                currentActivity.startActivity(intent);
            }
            return;
        }

        // server error.
        if (statusCode >= 500 && statusCode < 600){
            // Covers every 5xx code, for example 503.
            toast(R.string.tip_load_failed_server_error);
            return;
        }

        // other http status code error.
        if(FbAppConfig.getInstance().isNotOnline()){
            toast(String.format(
                    getString(R.string.network_error_with_status_code), statusCode));
        }else{
            toast(R.string.tip_load_failed_network_error);
        }
    }

    private void toast(String msg) {
        // Shows nothing unless an activity is in the foreground and the caller is on the main
        // thread, compared by the main Looper thread's id.
        if (isCurrentlyForeground() && Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            long currentTime = System.currentTimeMillis();
            // Example: a toast shown at t=1000 blocks one at t=2500 (gap 1500) but allows one at
            // t=3100 (gap 2100). Skipped toasts leave lastTimeToast unchanged.
            if (currentTime - lastTimeToast > TOAST_INTERVAL) {
                UIUtils.toast(msg);
                lastTimeToast = currentTime;
            }
        }
    }

    private void toast(int msgId) {
        toast(getString(msgId));
    }

    private String getString(int msgId) {
        return getApp().getString(msgId);
    }

    private Application getApp() {
        return FbApplication.getInstance();
    }

    private FbDataSource getDataSource() {
        return FbDataSource.getInstance();
    }

    public abstract boolean isUserLogin();

    public abstract String getLoginUserIdentity();

    public abstract void startNotifyService();

    public abstract void stopNotifyService();

}
