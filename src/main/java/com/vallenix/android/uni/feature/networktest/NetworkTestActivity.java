package com.vallenix.android.uni.feature.networktest;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.uni.R;

import unnamed.AppPrefs;

/**
 * Checks the device's active network, shows it, and keeps its ConnectivityManager type as the latest
 * network test (-1 when there is none). The screen answers RESULT_OK when a network is connected.
 */
public class NetworkTestActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        TextView resultView = findViewById(R.id.network_test_result);
        if (info != null && info.isConnected()) {
            AppPrefs.getInstance4().setNetworkTest(info.getType());
            resultView.setText(getString(R.string.uni_network_test_connected, info.getTypeName()));
            setResult(Activity.RESULT_OK);
        } else {
            AppPrefs.getInstance4().setNetworkTest(-1);
            resultView.setText(R.string.uni_network_test_none);
            setResult(Activity.RESULT_CANCELED);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.uni_network_test_activity;
    }
}
