/*
 * Shows the scan help page from scan_help_activity, and when the route parameter showEnterView is
 * true it also reveals an enter button that opens a new scan.
 */
package com.vallenix.android.module.scan;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.RescanLauncher;

public class ScanHelpActivity extends BaseActivity {

    @BindView(R.id.scan_enter)
    Button enterView;

    @RequestParam
    private boolean showEnterView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the parameter is false the button keeps its layout visibility and has no click
        // handler.
        if (showEnterView) {
            enterView.setVisibility(View.VISIBLE);
            enterView.setOnClickListener(this::onEnterClick);
        }
    }

    /**
     * The rescan opens before finish(), so this help page closes behind the scanner, and then the
     * click is reported to Sensors analytics.
     */
    private void onEnterClick(View v) {
        RescanLauncher.launch(this, true);
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.scan_help_activity;
    }
}
