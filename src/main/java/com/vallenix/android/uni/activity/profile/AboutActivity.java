/*
 * Shows the app name as screen title and heading, and the installed version name read from the
 * package manager.
 */
package com.vallenix.android.uni.activity.profile;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.util.L;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseActivity;
import com.vallenix.android.kyzz.ui.bar.BackBar;

/** About the app: its name and version. */
public class AboutActivity extends BaseActivity {

    /**
     * onCreate uses these fields right after super.onCreate, so they must be bound from the layout
     * by then.
     */
    @ViewId(R.id.title_bar)
    private BackBar titleBar;

    @ViewId(R.id.text_title)
    private TextView nameView;

    @ViewId(R.id.text_desc)
    private TextView versionView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title string takes the app name as its format argument.
        titleBar.setTitle(getString(R.string.kyzz_about_title, getString(R.string.app_name)));
        nameView.setText(R.string.app_name);
        try {
            // If the package lookup throws NameNotFoundException, the error is logged and the
            // version text keeps whatever the layout gives it.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionView.setText(getString(R.string.kyzz_about_version, version));
        } catch (PackageManager.NameNotFoundException e) {
            L.e(this, e);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kyzz_activity_about;
    }
}
