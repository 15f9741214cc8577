package com.vallenix.android.uni.activity.profile;

import android.app.Activity;
import android.os.Bundle;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.uni.R;

import unnamed.AppPrefs;

/**
 * Asks whether the device plays sound. The answer (1 heard, 0 not heard) is kept as the latest audio
 * test result and the screen closes with RESULT_OK.
 */
public class AudioTestActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.audio_test_heard).setOnClickListener(v -> finishWithResult(1));
        findViewById(R.id.audio_test_not_heard).setOnClickListener(v -> finishWithResult(0));
    }

    private void finishWithResult(int result) {
        AppPrefs.getInstance4().setAudioTestResult(result);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.uni_audio_test_activity;
    }
}
