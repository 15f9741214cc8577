/*
 * Base screen that connects each activity to the shared runtime. onCreate sets the layout, binds
 * views, injects route values and creates the lifecycle delegate, and each later lifecycle
 * callback, menu choice, class registration and saved state is passed on to that delegate. The
 * class also tracks paused, stopped and destroyed flags, sets night mode before the base context
 * attaches, applies a font scale on every getResources call and recreates the screen on font
 * changes. It closes itself on "kill.activity" broadcasts and may route to /home when it finishes
 * as the last screen. Back presses go through a LIFO listener stack first, and activity results go
 * to listeners until one of them handles the result.
 */
package com.vallenix.android.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.common.FbRuntime;
import com.vallenix.android.common.R;
import com.vallenix.android.common.delegate.context.FbContextDelegate;
import com.vallenix.android.theme.ThemePlugin;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.ActivityContainer;
import unnamed.ActivityHandler;
import unnamed.ActivityLauncher;
import unnamed.ActivityLogger;
import unnamed.AppContext;
import unnamed.AppPreferences;
import unnamed.AppRuntime;
import unnamed.BroadcastRegistry;
import unnamed.ClassRegistry;
import unnamed.CollectionUtils2;
import unnamed.EventTracker;
import unnamed.FontSizeStore;
import unnamed.ApeLog;
import unnamed.KillActivityIntent;
import unnamed.PageUtils;
import unnamed.RequestManager;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StorageComponents;

public abstract class FbActivity extends AppCompatActivity implements
        BroadcastRegistry.BroadcastListener,
        ActivityContainer,
        ClassRegistry,
        PageUtils.TrackedPage {

    /**
     * Returned by getRequestManager; this object is created with the activity and lasts as long as
     * it does.
     */
    protected RequestManager pageContext = new RequestManager();
    /**
     * Null until onCreate; it is built from this activity's Lifecycle.
     */
    public DialogManager dialogManager;
    /**
     * Null until onCreate. Every lifecycle override below dereferences it, so
     * createLifecycleDelegate must not return null.
     */
    public ActivityHandler<?> lifecycleDelegate;
    private final ActivityLogger stateHelper = new ActivityLogger(this);
    private ActivityLauncher activityHelper;
    private boolean paused = false;
    private boolean stopped = false;
    private boolean destroyed = false;
    /**
     * Kept so that onDestroy can remove the exact listener that onCreate added.
     */
    private FontSizeStore.FontSizeListener themeListener;

    //当前Activity上面设置的所有BackPressListener
    private List<BackPressListener> backPressListeners;

    /**
     * Copy-on-write, so a listener can add or remove listeners while onActivityResult is iterating
     * without causing a ConcurrentModificationException.
     */
    private List<ActivityResultListener> activityResultListeners = new CopyOnWriteArrayList<>();

    // 只有支持夜间模式且当前为夜间主题时才使用夜间模式
    @Override
    public void attachBaseContext(Context newBase) {
        // The mode is set on the delegate before super.attachBaseContext, so the chosen mode is
        // already in place when the base context is attached.
        int mode = AppCompatDelegate.MODE_NIGHT_NO;
        if (isNightThemeSupported() && AppPreferences.getInstance().getTheme() == ThemePlugin.THEME.NIGHT) {
            mode = AppCompatDelegate.MODE_NIGHT_YES;
        }
        getDelegate().setLocalNightMode(mode);
        super.attachBaseContext(newBase);
    }

    /**
     * The layout set in onCreate; screens give it under either name, getLayoutResId or getLayoutId.
     */
    protected int getLayoutResId() {
        return getLayoutId();
    }

    protected int getLayoutId() {
        return 0;
    }

    protected abstract ActivityHandler<?> createLifecycleDelegate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityHelper = new ActivityLauncher(this);
        // A layout id of 0 means the subclass sets its own content; the window background and view
        // binding below still apply.
        if (getLayoutResId() != 0) {
            setContentView(getLayoutResId());
        }
        if (getBackgroundColorRes() != 0) {
            getWindow().setBackgroundDrawableResource(getBackgroundColorRes());
        }
        ButterKnife.bind(this);

        // Route values are injected before the delegate is created and its onCreate runs.
        Router.getInstance().injectFromIntent(this);

        lifecycleDelegate = createLifecycleDelegate();
        lifecycleDelegate.onCreate(savedInstanceState);
        dialogManager = new DialogManager(getLifecycle());
        themeListener = new FontSizeStore.FontSizeListener() {
            @Override
            public void onFontSizeChanged(int titleSize) {
                // Screens without font scaling ignore size changes; those with it are rebuilt so
                // that getResources applies the new scale.
                if (isFontScaleEnabled()) {
                    recreate();
                }
            }
        };
        FontSizeStore.getInstance().addListener(themeListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        stopped = false;
        lifecycleDelegate.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records the resumed screen as current in both runtimes; onBroadcast uses AppRuntime's
        // record to spare the visible screen.
        AppRuntime.getInstance().setActivity(this);
        FbRuntime.getInstance().setCurrentActivity(this);
        lifecycleDelegate.onResume();
        paused = false;

        // 页面统计开始
        EventTracker.getInstance().onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycleDelegate.onPause();
        paused = true;

        // 页面统计结束
        EventTracker.getInstance().onPageEnd(getClass().getSimpleName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
        lifecycleDelegate.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        lifecycleDelegate.onEnter();
        // Removing the listener stops the store from calling recreate on this destroyed activity
        // or holding a reference to it.
        if (themeListener != null) {
            FontSizeStore.getInstance().removeListener(themeListener);
        }
    }

    @Override
    public boolean isActivityDestroyed() {
        // isFinishing is true as soon as finish is called, so the screen counts as destroyed
        // before onDestroy runs.
        return isFinishing() || isDestroyed() || destroyed;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        lifecycleDelegate.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The delegate handles the item first, and super runs only if the delegate did not. The
        // item is tracked in both branches.
        if (!lifecycleDelegate.onOptionsItemSelected(item)) {
            boolean result = super.onOptionsItemSelected(item);
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return result;
        } else {
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        if (null != this.backPressListeners) {
            // The last listener added is tried first. Each listener is removed before it is
            // called, so it fires at most once per add whether or not it handles the press.
            // Example: add A, then B; B runs first, and if B returns false, A runs; after that the
            // list is empty.
            while (this.backPressListeners.size() > 0) {
                BackPressListener listener = this.backPressListeners.get(this.backPressListeners.size() - 1);
                this.backPressListeners.remove(listener);
                boolean isProcessed = listener.onBackPressed();
                if (isProcessed) {
                    return;
                }
            }
        }

        // If the delegate moves the task to the back, the default back handling is skipped.
        if (!lifecycleDelegate.tryMoveTaskToBack()) {
            try {
                // An exception from the default handling is logged instead of crashing the screen.
                super.onBackPressed();
            } catch (Exception e) {
                ApeLog.logError(this, "super.onBackPressed failed", e);
            }
        }
    }

    public DialogManager getDialogManager() {
        return dialogManager;
    }

    public ActivityLauncher getActivityHelper() {
        return activityHelper;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isStopped() {
        return stopped;
    }

    /** Runs work off the main thread for this screen. */
    public java.util.concurrent.Executor getExecutor() {
        // The process-wide AsyncTask pool, shared with every other screen rather than owned by
        // this one.
        return android.os.AsyncTask.THREAD_POOL_EXECUTOR;
    }

    @Override
    public RequestManager getRequestManager() {
        return this.pageContext;
    }

    protected StorageComponents getThemeHelper() {
        return StorageComponents.getInstance();
    }

    /**
     * 是否启用动态字号, 默认不启用, 根据需求决定启用哪些页面
     */
    public boolean isFontScaleEnabled() {
        return false;
    }

    public abstract boolean isNightThemeSupported();

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // Only "kill.activity" has handling in onBroadcast here; "update.theme" reaches it and
        // does nothing unless a subclass overrides onBroadcast.
        return new BroadcastRegistry()
                .addReceiver("kill.activity", this)
                .addReceiver("update.theme", this);
    }

    public ActivityHandler<?> getLifecycleDelegate() {
        return lifecycleDelegate;
    }

    /** The lifecycle delegate, as the older screens name it. */
    public FbContextDelegate getContextDelegate() {
        // Returns the same object as getLifecycleDelegate; this compiles only because
        // ActivityHandler is a FbContextDelegate.
        return lifecycleDelegate;
    }

    /**
     * 新增一个BackPressListener，按照LIFO策略
     */
    @Deprecated  // 保存相同的BackPressListener，会导致onBackPressed时被调用多次
    public void addBackPressListener(BackPressListener backPressListener) {
        // Created lazily; a null list means no listener was ever added.
        if (this.backPressListeners == null) {
            this.backPressListeners = new LinkedList<BackPressListener>();
        }
        this.backPressListeners.add(backPressListener);
    }

    public void removeBackPressListener(BackPressListener backPressListener) {
        // Removes only the first matching entry, so a listener added twice remains once.
        if (null != this.backPressListeners && backPressListeners.contains(backPressListener)) {
            backPressListeners.remove(backPressListener);
        }
    }

    @Override
    public void onBroadcast(Intent intent) {
        // The screen AppRuntime holds as current is never closed, even for "all". Every other
        // screen closes when the name is "all" or equals its simple class name.
        if (intent.getAction().equals("kill.activity")
                && this != AppRuntime.getInstance().getActivity()) {
            String name = new KillActivityIntent(intent).getActivityName();
            if (name.equals("all") || name.equals(getClass().getSimpleName())) {
                // runOnUiThread runs finish immediately when already on the UI thread and
                // otherwise posts it there.
                runOnUiThread(this::finish);
            }
        }
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Binds again after every setContentView, including later calls made with another layout.
        ButterKnife.bind(this, this);
    }

    @Override
    public void register(Class klass) {
        lifecycleDelegate.register(klass);
    }

    @Override
    public void unregister(Class klass) {
        lifecycleDelegate.unregister(klass);
    }

    protected int getBackgroundColorRes() {
        return R.color.bg_window;
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration config = resources.getConfiguration();
        // With scaling enabled, the store's scale is used (for example 1.2 makes sp text 20%
        // larger); otherwise the scale is forced to 1f, ignoring the system font setting. The
        // shared configuration is rewritten on each call.
        config.fontScale = isFontScaleEnabled() ? FontSizeStore.getInstance().getFontScale() : 1f;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return resources;
    }

    /**
     * {@link #isHomeRedirectEnabled()}
     * 此处重写了finish()方法, 用于退出到主页的逻辑
     * 规则:
     * 当前是主页, 不重定向, 直接finish
     * 当前非主页, 当栈中Activity都同时只有一个当前Activity, 且这个Activity不是主页, 重定向
     * 栈为空, 重定向
     */
    @Override
    public void finish() {
        // The screen always finishes; the checks below only decide whether /home is opened as
        // well.
        super.finish();

        if (!isHomeRedirectEnabled()) {
            return;
        }
        // The home screen itself never redirects.
        Class clazz = FbAppConfig.getInstance().getHomeActivityClass();
        if (clazz != null && TextUtils.equals(clazz.getName(), getClass().getName())) {
            return;
        }

        List<Activity> list = AppContext.getActivityList();
        int size = CollectionUtils2.isEmpty(list) ? 0 : list.size();
        // Cases: 0 activities means redirect; 1 activity whose top has this class, or with no top,
        // means redirect; 1 activity with another class on top, or 2 or more activities, means no
        // redirect.
        if (size > 0 && (size != 1 || (AppContext.getTopActivity() != null && !TextUtils.equals(AppContext.getTopActivity().getClass().getName(), getClass().getName())))) {
            return;
        }
        // Opens /home with CLEAR_TOP, so an existing home screen is reused, and uses the exit
        // animation for the closing screen.
        Router.getInstance().open(this, new RouteRequest.Builder()
                .setUrl("/home")
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .setAnim(0, R.anim.activity_out)
                .build());
    }

    protected boolean isHomeRedirectEnabled() {
        return true;
    }

    public void addHighlight(ActivityResultListener listener) {
        // Duplicates are ignored here, unlike in the back-press list.
        if (!this.activityResultListeners.contains(listener)) {
            this.activityResultListeners.add(listener);
        }
    }

    /** addHighlight under the name the screens call it by. */
    public void addActivityResultListener(ActivityResultListener listener) {
        addHighlight(listener);
    }

    public void removeActivityResultListener(ActivityResultListener listener) {
        this.activityResultListeners.remove(listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Listeners are tried in the order they were added, and the first one returning true stops
        // the rest. super is called either way.
        for (ActivityResultListener l : this.activityResultListeners) {
            if (l.onActivityResult(requestCode, resultCode, data)) {
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onFragmentCreated(Fragment fragment, Bundle savedInstanceState) {
    }

    public void onFragmentDestroyed(Fragment fragment, Bundle savedInstanceState) {
    }

    /**
     * 此接口被废弃了
     */
    @Deprecated
    public interface BackPressListener {
        /**
         * callback for onBackPressed call.
         *
         * @return true if the event was processed, otherwise false.
         */
        boolean onBackPressed();
    }

    /**
     * Registers {@link FbActivity#onActivityResult(int, int, Intent)}
     * 一定要有对应的{@link FbActivity#removeActivityResultListener(ActivityResultListener)}取消注册，防止泄漏
     */
    public interface ActivityResultListener {
        /**
         * {@link FbActivity#onActivityResult(int, int, Intent)}
         *
         * @param requestCode The request code
         * @param resultCode  The result code
         * @param data        The data
         * @return true means the event is handled
         */
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
