package com.vallenix.android.kyzz.activity.base;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.dataSource.FbDataSource;
import com.vallenix.android.common.delegate.context.FbContextDelegate;
import com.vallenix.android.common.util.AnimUtils;
import com.vallenix.android.kyzz.UniApplication;
import com.vallenix.android.kyzz.datasource.DataSource;
import com.vallenix.android.kyzz.delegate.context.BaseActivityDelegate;
import com.vallenix.android.kyzz.delegate.context.UniActivityDelegate;
import com.vallenix.android.kyzz.logic.CacheLogic;
import com.vallenix.android.kyzz.logic.CommonLogic;
import com.vallenix.android.kyzz.logic.CourseLogic;
import com.vallenix.android.kyzz.logic.KeypointLogic;
import com.vallenix.android.kyzz.logic.QuestionLogic;
import com.vallenix.android.kyzz.logic.UserLogic;
import com.vallenix.android.kyzz.storage.DataTable;
import com.vallenix.android.kyzz.theme.ThemeConfig;
import com.vallenix.android.kyzz.util.Statistics;
import com.vallenix.android.theme.ThemePlugin;

/**
 * Base for the app's activities. It hides the action bar, applies an optional top-down exit
 * animation and gives access to shared singletons.
 */
public abstract class BaseActivity extends FbActivity {

    /** The screen's lifecycle delegate, as the screens name it. */
    protected FbContextDelegate mContextDelegate;

    /** The saved state while the FragmentManager brings the screen's fragments back; null after. */
    private Bundle restoringState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        restoringState = savedInstanceState;
        super.onCreate(savedInstanceState);
        mContextDelegate = getContextDelegate();

        // Some themes provide no support action bar, so check for null before hiding it.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        if (getWindowBgResId() != 0) {
            getWindow().setBackgroundDrawableResource(getWindowBgResId());
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        restoringState = null;
        // Runs once the subclass's onCreate has set up its views.
        applyTheme();
    }

    /**
     * Colours the screen's own views from the current theme; screens that theme views override it
     * and call super.
     */
    public void applyTheme() {
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (restoringState != null) {
            onRestoreFragmentState(fragment, restoringState);
        }
    }

    /**
     * Called for each fragment brought back from saved state, so the screen can hand it again what
     * the saved state does not keep (its delegate).
     */
    public void onRestoreFragmentState(Fragment fragment, Bundle savedInstanceState) {
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // The screens' @ViewId fields are filled from the content just set.
        Injector.inject(this, this);
    }

    @Override
    public void finish() {
        super.finish();
        // The animation runs only when the launching intent set anim_up_down. It is applied after
        // super.finish() so it affects this activity's exit transition.
        if (getIntent().getBooleanExtra("anim_up_down", false)) {
            AnimUtils.activityExitAnimTopDown(this);
        }
    }

    protected Application getApp() {
        return UniApplication.getInstance();
    }

    @Override
    protected BaseActivityDelegate createLifecycleDelegate() {
        return new UniActivityDelegate(this);
    }

    protected DataSource getDataSource() {
        // The cast assumes the application's data source is always this app's DataSource subclass.
        return (DataSource) FbDataSource.getInstance();
    }

    /**
     * These getters return process-wide singletons, not per-activity instances.
     */
    protected UserLogic getUserLogic() {
        return UserLogic.getInstance();
    }

    protected CourseLogic getCourseLogic() {
        return CourseLogic.getInstance();
    }

    protected CommonLogic getCommonLogic() {
        return CommonLogic.getInstance();
    }

    protected CacheLogic getCacheLogic() {
        return CacheLogic.getInstance();
    }

    protected QuestionLogic getQuestionLogic() {
        return QuestionLogic.getInstance();
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
    }

    protected KeypointLogic getKeypointLogic() {
        return KeypointLogic.getInstance();
    }

    @Override
    public boolean isNightThemeSupported() {
        return ThemeConfig.getInstance().isThemable(this);
    }

    /**
     * Lets anonymous inner classes get the activity without writing the outer-class this.
     */
    protected BaseActivity getActivity() {
        return this;
    }

    /** Stops the screen's requests still running. */
    protected void cancelRequests() {
        mContextDelegate.cancelRequests();
    }

    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }

    protected Statistics getStatistics() {
        return Statistics.getInstance();
    }

    protected DataTable getUserDataTable() {
        return getDataSource().getUserDataTable();
    }

    /** The screen's window background (a colour or drawable resource); 0 keeps the theme's. */
    protected int getWindowBgResId() {
        return 0;
    }
}
