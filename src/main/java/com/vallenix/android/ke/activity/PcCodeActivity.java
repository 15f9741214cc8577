/*
 * Shows a code passed in the intent extra "code.pc" on a screen with a close control, and finishes
 * at once when the extra is missing or empty.
 */
package com.vallenix.android.ke.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.ke.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.StringUtils;

public class PcCodeActivity extends BaseActivity {

    @BindView(R.id.pc_code)
    TextView pcCodeView;
    @BindView(R.id.pc_code_close)
    View closeView;
    private String code;

    @Override
    public int getLayoutResId() {
        return R.layout.episode_pc_code_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!hasValidCode()) {
            finish();
            return;
        }
        showCode();
    }

    /**
     * Stores the extra in code as a side effect, so it must run before showCode reads that field.
     */
    private boolean hasValidCode() {
        code = getIntent().getStringExtra("code.pc");
        return StringUtils.isNotEmpty(code);
    }

    private void showCode() {
        pcCodeView.setText(code);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only finishes this screen; it returns nothing to the caller.
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
