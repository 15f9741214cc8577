/*
 * Screen for editing a pen's name. It prefills the name route parameter, opens the keyboard, and
 * on confirm returns the entered text as the name extra with RESULT_OK. Empty input is refused
 * with a toast and the screen stays open.
 */
package com.vallenix.android.smartpen.config;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.smartpen.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.CollectionUtils2;
import unnamed.KeyboardUtils;

public class PenNameActivity extends BaseActivity {

    @BindView(R.id.edit)
    EditText editTextView;
    @BindView(R.id.confirm)
    View confirmView;

    @RequestParam
    String name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (CollectionUtils2.isNotEmpty(name)) {
            editTextView.setText(name);
            // Selecting the whole prefilled name lets typing replace it in one step.
            editTextView.setSelection(0, name.length());
        }
        showKeyboard();

        confirmView.setOnClickListener(this::onConfirmClick);
    }

    private void onConfirmClick(View view) {
        // Empty input keeps the screen open and shows the keyboard again so the user can type.
        if (CollectionUtils2.isEmpty(getInputText())) {
            ToastUtils.showShort("名字为空");
            showKeyboard();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        // The name extra key and RESULT_OK are what PenConfigActivity.onNameResult checks for.
        Intent data = new Intent();
        data.putExtra("name", getInputText());
        setResult(RESULT_OK, data);
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showKeyboard() {
        KeyboardUtils.showSoftInput(editTextView);
    }

    private String getInputText() {
        return editTextView.getEditableText().toString();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.smartpen_config_name_activity;
    }

    @Override
    public void onDestroy() {
        // Hides the keyboard opened in onCreate before the activity goes away.
        KeyboardUtils.hideSoftInput(this);
        super.onDestroy();
    }
}
