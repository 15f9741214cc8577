/*
 * Runs a two-step device check, front camera first and then microphone, as two pages of a
 * ViewPager2 that only code can move. One shared CounterViewModel holds the current step. A
 * fragment advances the counter, the observer redraws the step header and turns the page, and a
 * value of 2 ends the activity with result 100. Pressing back first asks the user to confirm.
 */
package com.vallenix.android.module.video.device.test;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.video.R;
import com.vallenix.android.router.annotation.RequestParam;

import unnamed.CounterViewModel;
import unnamed.DeviceTestPagerAdapter;
import unnamed.UiHelper;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

public class DeviceTestActivity
        extends BaseActivity {

    @RequestParam
    private String cameraTestFailedMsg;
    @RequestParam
    private String microphoneTestFailedMsg;

    @BindView(R.id.step_1_button)
    TextView step1Button;
    @BindView(R.id.step_1_ok)
    ImageView step1Ok;
    @BindView(R.id.step_1_text)
    TextView step1Text;
    @BindView(R.id.step_2_button)
    TextView step2Button;
    @BindView(R.id.step_2_text)
    TextView step2Text;
    @BindView(R.id.step_divider)
    View stepDivider;
    @BindView(R.id.view_pager)
    ViewPager2 viewPager;

    private DeviceTestPagerAdapter pagerAdapter;
    private CounterViewModel viewModel;

    @Override
    public int getLayoutResId() {
        return R.layout.video_device_test_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pagerAdapter = new DeviceTestPagerAdapter(getSelf());
        // Swiping is off, so the page changes only through setCurrentItem in the step methods and
        // cannot drift away from the counter.
        viewPager.setUserInputEnabled(false);
        // Keeps the neighbouring page built, so the microphone page already exists when the
        // counter reaches 1.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);

        observeTestState();
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(getSelf())
                .title("测试未完成确认退出？")
                .negativeText("取消")
                .positiveText("确定")
                .cancelable(false)
                .dialogManager(getDialogManager())
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        DeviceTestActivity.super.onBackPressed();
                    }
                })
                .build().show();
    }

    private void observeTestState() {
        CounterViewModel.Factory factory = new CounterViewModel.Factory(cameraTestFailedMsg, microphoneTestFailedMsg);
        // The view model is created here with the factory, before any fragment asks for it. The
        // fragments look it up in the activity's store without a factory, so they get this same
        // instance.
        viewModel = ViewModelProviders.of(this, factory).get(CounterViewModel.class);

        viewModel.getCounter().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer testState) {
                handleTestState(testState);
            }

            public void handleTestState(Integer testState) {
                // Values other than 0, 1 and 2 are ignored, and the screen stays as it is.
                if (testState == 0) {
                    showCameraStep();
                } else if (testState == 1) {
                    showMicrophoneStep();
                } else if (testState == 2) {
                    UiHelper.showToast("音视频设备检测成功");
                    // 100 tells the caller that both devices passed. The fragments' exit dialogs
                    // set -100 instead.
                    setResult(100);
                    finish();
                }
            }
        });
    }

    /**
     * Step one: the first marker shows its number and is the only one activated, the first label
     * is highlighted, the check mark is hidden, the divider is grey, and page 0 is shown.
     */
    private void showCameraStep() {
        step1Button.setText("1");
        step1Button.setActivated(true);
        step2Button.setActivated(false);

        step1Text.setTextColor(Color.parseColor("#3C7CFC"));
        step2Text.setTextColor(Color.parseColor("#8A9095"));
        step1Ok.setVisibility(View.GONE);

        stepDivider.setBackgroundColor(Color.parseColor("#DDE0E5"));

        viewPager.setCurrentItem(0);
    }

    /**
     * Step two: the first marker loses its number and shows the check mark, both markers are
     * activated, the highlight moves to the second label and the divider, and page 1 is shown.
     */
    private void showMicrophoneStep() {
        step1Button.setText("");
        step1Button.setActivated(true);
        step2Button.setActivated(true);

        step1Text.setTextColor(Color.parseColor("#8A9095"));
        step2Text.setTextColor(Color.parseColor("#3C7CFC"));
        step1Ok.setVisibility(View.VISIBLE);

        stepDivider.setBackgroundColor(Color.parseColor("#3C7CFC"));

        viewPager.setCurrentItem(1);
    }
}
