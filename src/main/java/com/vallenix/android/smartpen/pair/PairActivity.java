/*
 * Runs a two-step pen pairing screen. onCreate builds the scanner and a callback adapter, then
 * asks BluetoothEnabler to turn Bluetooth on. If that is granted, startScan registers the adapter
 * with the PenManager singleton and shows step 1; otherwise the activity closes. Tapping the
 * button asks again, switches to step 2 with a spinning icon and starts the scanner. A found
 * device is connected by its address, and a connection returns RESULT_OK and closes the screen.
 * Timeouts and failures fall back to step 1.
 */
package com.vallenix.android.smartpen.pair;

import android.animation.ObjectAnimator;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.dalrilor.bpen.command.BiBiCommand;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.smartpen.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.BlueDelegateAdapter;
import unnamed.BluetoothEnabler;
import unnamed.DebugLogger;
import unnamed.EventPropertyBuilder;
import unnamed.PenManager;
import unnamed.PenScanner;

public class PairActivity extends BaseActivity implements DebugLogger {

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @BindView(R.id.pair_title)
    TextView tipTitleView;

    @BindView(R.id.pair_tip)
    TextView tipDescView;

    @BindView(R.id.pair_icon)
    ImageView pairIconView;

    @BindView(R.id.pair_search)
    View pairSearchView;

    @BindView(R.id.pair_search_progress)
    ImageView pairProgressView;

    @BindView(R.id.pair_search_text)
    TextView pairTextView;

    PenScanner penScanner;
    private ObjectAnimator rotateAnimator;
    private BlueDelegateAdapter penSearchListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        penScanner = new PenScanner(getApplicationContext());
        // Built once here and reused by startScan and onDestroy, so adding and removing the
        // delegate refer to the same object.
        penSearchListener = new BlueDelegateAdapter() {

            @Override
            public void onScanTimeout() {
                ToastUtils.showLong("没有找到笔，请确保笔的指示灯是白色");
                showScanStep();
            }

            @Override
            public void onScanFail(Throwable throwable) {
                ToastUtils.showLong("scanFail");
                showScanStep();
            }

            @Override
            public void didDiscoverWithPen(BluetoothDevice device, int rssi) {
                // Connects by MAC address as soon as a pen is reported; the connection outcome
                // arrives later through didConnect or didConnectFail.
                BiBiCommand.connect(PairActivity.this.getApplicationContext(), device.getAddress());
            }

            @Override
            public void didConnect(BluetoothDevice device, int status, int newState) {
                //连接成功
                ToastUtils.showShort("连接成功");
                // setResult must come before finish, or the caller would not receive RESULT_OK.
                setResult(RESULT_OK);
                PairActivity.this.finish();
                EventPropertyBuilder.obtain().track("fb_smartpen_bind");
            }

            @Override
            public void didConnectFail(BluetoothGatt gatt, int status, int newState) {
                ToastUtils.showShort("连接失败");
                showScanStep();
            }
        };
        // Nothing is scanned or shown until this callback reports the result, and a refusal closes
        // the screen through onInitResult.
        new BluetoothEnabler(this).enable(this::onInitResult);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.smartpen_pair_activity;
    }

    private void onInitResult(Boolean granted) {
        if (granted) {
            startScan();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the adapter so PenManager stops calling back into an activity that has been
        // destroyed.
        PenManager.getInstance().removeDelegate(penSearchListener);
        if (penScanner != null) {
            penScanner.stopScan();
        }
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        super.onDestroy();
    }

    private void startScan() {
        PenManager.getInstance().connect(getApplicationContext());
        PenManager.getInstance().addDelegate(penSearchListener);
        showScanStep();
    }

    /**
     * Restores the step 1 layout after start, stop, timeout and failure. It hides and stops the
     * spinner and points the button back at onSearchClick, so the next tap scans again.
     */
    private void showScanStep() {
        titleBar.setRightText("第1/2步");
        tipTitleView.setText("设备查找");
        SpannableStringBuilder spannableStringBuilder = SpanUtils.with(tipDescView)
                .append("将智能笔开机若LED灯显示白色则点击")
                .append("“蓝牙查找”")
                .setForegroundColor(-16773376)
                .append("若LED灯显示红色或黄色则需充满电后再使用").create();
        tipDescView.setText(spannableStringBuilder);
        pairIconView.setImageResource(R.drawable.smartpen_pair_pen);
        pairProgressView.setVisibility(View.GONE);
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        pairTextView.setText("蓝牙查找");
        pairSearchView.setOnClickListener(this::onSearchClick);

    }

    /**
     * Checks Bluetooth again on every tap, because it may have been turned off since the screen
     * opened.
     */
    private void onSearchClick(View view) {
        new BluetoothEnabler(this).enable(this::onSearchPermissionResult);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onSearchPermissionResult(Boolean granted) {
        if (granted) {
            // The UI switches before the scan starts, so a fast timeout callback can still put
            // step 1 back afterwards.
            showConnectStep();
            penScanner.startScan();
        } else {
            finish();
        }

    }

    private void showConnectStep() {
        titleBar.setRightText("第2/2步");
        tipTitleView.setText("设备连接");
        tipDescView.setText("将笔放在手机旁等待连接");
        pairIconView.setImageResource(R.drawable.smartpen_pair_connect);
        pairTextView.setText("停止查找");
        pairProgressView.setVisibility(View.VISIBLE);
        // Created lazily on first use and then reused; showScanStep and onDestroy cancel this same
        // instance.
        if (rotateAnimator == null) {
            rotateAnimator = createRotateAnimator(pairProgressView);
        }
        rotateAnimator.start();
        pairSearchView.setOnClickListener(this::onStopClick);
    }

    private void onStopClick(View view) {
        penScanner.stopScan();
        showScanStep();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Rotates from 0 to 360 degrees in 1000 ms with a linear interpolator and infinite repeats, so
     * the icon turns once per second at a steady speed until cancelled.
     */
    public static ObjectAnimator createRotateAnimator(ImageView imageView) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "rotation", 0f, 360f);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(1000);
        return animator;
    }
}
