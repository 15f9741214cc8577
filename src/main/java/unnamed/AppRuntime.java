/*
 * Holds app-wide runtime state behind a single instance, which a concrete subclass assigns to the
 * static field: the Application, the current FbActivity, and handlers for posting work to the main
 * thread or to that activity's thread. It also turns HTTP failures into rate-limited toasts or a
 * logout-and-login route, and it forwards broadcasts and download deletions. Subclasses supply the
 * lifecycle hooks, login state, server host and onExit. getInstance throws until an instance is
 * installed, so every helper here that calls it needs the subclass set up first.
 */
package unnamed;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.common.R;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.network.exception.HttpStatusException;

/**
 * App 当前运行状态的管理入口，提供给 App 的公用信息以及方法。
 */
public abstract class AppRuntime {
    protected static AppRuntime instance;
    protected Application application;
    private FbActivity activity;
    private Handler mainHandler;
    private Handler activityHandler;
    private long lastToastTime;
    /** Whether the home's data is to be reloaded; the older home clears it on resume. */
    private boolean shouldRefresh;

    private LruCache<Integer, Object> messageCache = new LruCache<>(10);

    protected AppRuntime() {
        // The main handler is bound to the main looper, so postOnMain works from any thread,
        // wherever the runtime was constructed.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static AppRuntime getInstance() {
        AppRuntime runtime = instance;
        if (runtime == null) {
            throw new RuntimeException("Empty runtime instance.");
        }
        return runtime;
    }

    public void setShouldRefresh(boolean shouldRefresh) {
        this.shouldRefresh = shouldRefresh;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public void setActivity(FbActivity activity) {
        this.activity = activity;
        if (this.activity != null) {
            // new Handler() binds to the calling thread's Looper, so setActivity must run on a
            // thread that has one, normally the main thread. Passing null drops the handler, and
            // postToActivity then returns false.
            activityHandler = new Handler();
        } else {
            activityHandler = null;
        }
    }

    public FbActivity getActivity() {
        return activity;
    }

    public boolean isActivityAlive() {
        // An activity that is set but paused counts as not alive, which also suppresses toasts.
        return activity != null && !activity.isPaused();
    }

    public boolean hasPermission(String permission) {
        if (application == null) {
            return false;
        }
        return application.getPackageManager()
                          .checkPermission(permission, application.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isInMainActivity() {
        FbActivity activity = getActivity();
        return activity != null && FbAppConfig.getInstance()
                                              .getHomeActivityClass()
                                              .isInstance(activity);
    }

    public void postOnMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public boolean postToActivity(Runnable runnable) {
        if (activityHandler != null) {
            activityHandler.post(runnable);
            return true;
        }
        return false;
    }

    public boolean postDelayedToActivity(Runnable runnable, long delay) {
        if (activityHandler != null) {
            activityHandler.postDelayed(runnable, delay);
            return true;
        }
        return false;
    }

    public abstract void onActivityStart(FbActivity activity);

    public abstract void onActivityStop(FbActivity activity);

    public abstract void onEnterBackground();

    /**
     * 网络不可用时显示提示
     */
    public void showNetworkUnavailable() {
        showToastRes(R.string.network_not_available);
    }

    public void handleHttpError(HttpStatusException e) {
        int code = e.getStatusCode();
        // Example: 401 goes to handleUnauthorized and 503 shows the server error tip. A 404 shows
        // the generic network tip on an online non-debug build, and the formatted message with 404
        // otherwise.
        if (code == 401) {
            handleUnauthorized(code, e);
        } else if (code >= 500 && code < 600) {
            showToastRes(R.string.tip_load_failed_server_error);
        } else if (FbAppConfig.getInstance()
                              .getServerType() == FbAppConfig.ServerType.ONLINE && !FbAppConfig.getInstance()
                                                                                               .isDebug()) {
            showToastRes(R.string.tip_load_failed_network_error);
        } else {
            showToast(
                    String.format(getString(R.string.network_error_with_status_code), code));
        }
    }

    public boolean handleUnauthorized(int code, final Throwable error) {
        if (code != 401) {
            return false;
        }

        // onExit runs before the exemption check, so it runs even when the current activity is
        // exempt and no login route is opened.
        onExit();

        if (isInExemptActivity()) {
            return true;
        }

        Router.getInstance()
              .open(activity, "/login/router");
        return true;
    }

    private boolean isInExemptActivity() {
        for (Class<?> item : FbAppConfig.getInstance()
                                        .getRouteClasses()) {
            // An activity that is an instance of any configured route class, including a subclass
            // of one, counts as exempt.
            if (item.isInstance(activity)) {
                return true;
            }
        }
        return false;
    }

    public abstract void onExit();

    public abstract String getServerHost();

    public void sendAction(String action) {
        sendLocalBroadcast(new Intent(action));
    }

    public void sendLocalBroadcast(Intent intent) {
        LocalBroadcast.getInstance(AppRuntime.getInstance()
                                             .getApplication())
                      .sendBroadcast(intent);
    }

    public abstract boolean isLoggedIn();

    private void showToast(final String toastMessage) {
        if (!isActivityAlive()) {
            return;
        }
        // Off the main thread the message is dropped rather than posted, so callers on worker
        // threads get no toast.
        if (Thread.currentThread()
                  .getId() != Looper.getMainLooper()
                                    .getThread()
                                    .getId()) {
            return;
        }
        // 频率控制
        long now = System.currentTimeMillis();
        // lastToastTime starts at 0, so the first toast always shows. After one at t=0, a request
        // at 1500 ms is dropped and one at 2500 ms shows; dropped requests do not move the window.
        if (now - lastToastTime > 2000) {
            UiHelper.showToast(toastMessage);
            lastToastTime = now;
        }
    }

    private void showToastRes(int resId) {
        showToast(getString(resId));
    }

    private String getString(int resId) {
        return getAppContext().getString(resId);
    }

    private Application getAppContext() {
        return application;
    }

    /** The application's context (the older live room's download calls). */
    public android.content.Context getContext() {
        // Falls back to AppContext when no Application has been set.
        return getApplication() != null ? getApplication() : AppContext.getInstance();
    }

    /** Asks the older live room's download service to delete the episode's download. */
    public void deleteDownload(int episodeId, String courseSet) {
        android.content.Context context = getContext();
        // The service receives the command "delete", with the episode id and course set as extras;
        // on the fallback path startService is called on AppContext.
        context.startService(new android.content.Intent(context, com.vallenix.truman.service.DownloadService.class)
                .putExtra("command", "delete").putExtra("episode_id", episodeId).putExtra("course_set", courseSet));
    }
}
