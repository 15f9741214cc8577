/*
 * Splash screen that changes the layout for non-Vallenix builds, reports a vendor activation once
 * per channel, and then sends the user on. With a "reference" extra the handoff happens at once in
 * onResume. Otherwise welcomeRunnable is posted on the decor view with a delay and removed in
 * onPause, so leaving early cancels it and coming back restarts the full wait. afterWelcome runs
 * HomeSynchronizer for logged-in users when checkUserCompleteness returns true; in every other
 * case it calls ActivityUtils.afterWelcome.
 */
package com.vallenix.android.kyzz.activity.portal;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.UniRuntime;
import com.vallenix.android.kyzz.activity.base.BaseActivity;
import com.vallenix.android.kyzz.api.StatApi;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.kyzz.data.UserInfo;
import com.vallenix.android.kyzz.datasource.PrefStore;
import com.vallenix.android.kyzz.logic.UserLogic;
import com.vallenix.android.kyzz.synchronize.HomeSynchronizer;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.vallenix.android.kyzz.util.SettingUtils;
import com.vallenix.android.kyzz.util.Statistics;

public class WelcomeActivity extends BaseActivity {

    /**
     * Delay in milliseconds before welcomeRunnable runs.
     */
    private static final long TIME_SHOW = 3000;

    @ViewId(R.id.welcome_logo) private ImageView welcomeLogo;
    @ViewId(R.id.welcome_btm) private ImageView welcomeBtm;
    @ViewId(R.id.welcome_text) private TextView welcomeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Non-Vallenix layout. The text and the bottom image split the spare height 1:5. INVISIBLE
        // keeps the image's share of space, while GONE would drop it.
        if (!AppConfig.getInstance().isVallenix()) {
            welcomeLogo.setScaleType(ImageView.ScaleType.FIT_END);

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
            param.setMargins(0, (int)getResources().getDimension(R.dimen.margin_edge), 0, 0);
            welcomeText.setLayoutParams(param);
            welcomeText.setText("初高中刷题利器");

            param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 5);
            welcomeBtm.setLayoutParams(param);
            welcomeBtm.setVisibility(View.INVISIBLE);
        }

        logActiveIfNeeded();

        // When this instance is not the task root, the splash finishes instead of staying on
        // screen.
        if (!isTaskRoot()) {
            finish();
        }

    }

    /**
     * Reports at most once per channel value. Example: the stored value is "a" and the channel is
     * "b", so the stat is sent and "b" is stored; the next launch on "b" sends nothing.
     */
    private void logActiveIfNeeded() {
        PrefStore store = getDataSource().getPrefStore();
        String current = AppConfig.getInstance().getChannel();
        String lastReport =  store.getVendorActiveForStatistics();
        // A null stored value, as on first launch, also triggers the report.
        if (lastReport == null || !lastReport.equals(current)) {
            new StatApi("active").call(null);
            Statistics.getInstance().logVendorActive();
            store.setVendorActiveForStatistics(current);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 带有 reference 参数时立即跳转，否则延迟跳转
        if (getIntent() != null && getIntent().hasExtra("reference")) {
            afterWelcome(UniRuntime.getInstance().isUserLogin());
        } else {
            getWindow().getDecorView().postDelayed(welcomeRunnable, TIME_SHOW);
        }
    }

    @Override
    public void onPause() {
        // Removed before super.onPause so that a pending handoff cannot fire while the screen is
        // paused.
        getWindow().getDecorView().removeCallbacks(welcomeRunnable);
        super.onPause();
    }

    /**
     * Kept in a final field so that the same instance posted in onResume can be removed in
     * onPause.
     */
    private final Runnable welcomeRunnable = new Runnable() {
        @Override
        public void run() {
            afterWelcome(UniRuntime.getInstance().isUserLogin());
        }
    };

    private void afterWelcome(boolean isUserLogin) {
        if (isUserLogin) {
            User user = UserLogic.getInstance().getLoginUser();
            UserInfo userInfo = UserLogic.getInstance().getLoginUserInfo();
            boolean shouldFill = SettingUtils.checkUserCompleteness(getActivity(), user, userInfo, false);
            if (shouldFill) {
                // Clears the cached home tree position under this key before the home sync runs.
                getKeypointLogic().deleteTreePositionCache("home_keypoint_tree_position");
                HomeSynchronizer.updateAndCheckAll(getActivity(), true, false);
            } else {
                ActivityUtils.afterWelcome(getActivity());
            }
        } else {
            ActivityUtils.afterWelcome(getActivity());
            // Only the logged-out branch calls finish here; neither logged-in branch does.
            getActivity().finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected int getBackgroundColorRes() {
        return 0;
    }
}
