/*
 * Launch screen that reports an activation once per distribution channel and closes itself when it
 * is not the root of its task. logActiveIfNeeded compares the channel stored in preferences with
 * the current one. When they differ, or none is stored, it calls the stat API, logs the event and
 * stores the channel.
 */
package com.vallenix.android.kyzz.activity;

import android.os.Bundle;

import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseActivity;
import com.vallenix.android.kyzz.api.StatApi;
import com.vallenix.android.kyzz.datasource.PrefStore;
import com.vallenix.android.kyzz.delegate.context.BaseActivityDelegate;
import com.vallenix.android.kyzz.delegate.context.WelcomeActivityDelegate;
import com.vallenix.android.kyzz.util.Statistics;

public class WelcomeActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logActiveIfNeeded();

        // The activation check still runs before finish, so a non-root launch can also report.
        if (!isTaskRoot()) {
            finish();
        }
    }

    private void logActiveIfNeeded() {
        PrefStore preference = getDataSource().getPrefStore();
        final String vendor = AppConfig.getInstance().getChannel();
        String vendorReported = preference.getVendorActiveReportedToFlurry();
        // A null value means no channel was reported yet. Storing the channel afterwards stops
        // repeat reports until the channel changes.
        if (vendorReported == null || !vendorReported.equals(vendor)) {
            new StatApi("active").call(null);
            Statistics.getInstance().logVendorActive();
            preference.setVendorActiveReportedToFlurry(vendor);
        }
    }

    @Override
    protected BaseActivityDelegate createLifecycleDelegate() {
        return new WelcomeActivityDelegate(this);
    }
}
