/*
 * Shows a reward page for one product set with the user's avatar, name, received count and rule
 * text, plus a submit button that opens the address page. The button's state comes first from the
 * isReceived parameter and later from the address page's result. The title bar starts transparent
 * with a white title and back icon, and it switches to a black style once the page scrolls more
 * than 20 dp.
 */
package com.vallenix.android.module.kaoyan.training.kyyycheckin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.CampRouter;
import unnamed.DensityUtils2;
import unnamed.EventTracker;
import unnamed.ViewBinder;
import unnamed.WindowUtils;

public class KYYYCampRewardActivity extends BaseActivity {

    @PathVariable
    private String tiCourse;

    @PathVariable
    private int productId;

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    ViewBinder viewHelper;

    @RequestParam
    private boolean isReceived;
    @RequestParam
    private String userName;
    @RequestParam
    private String headUrl;
    @RequestParam
    private int peopleReceivedCount;
    @RequestParam
    private String productTypeName;
    @RequestParam
    private String ruleDesc;
    @RequestParam
    private int productSetId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A product set id of 0 ends the page before any view setup; onSubmitClick passes this id
        // to the address route.
        if (productSetId == 0) {
            ToastUtils.showShort("非法调用");
            finish();
            return;
        }
        WindowUtils.setTransparentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), 0x00000000);
        WindowUtils.setLightStatusBar(getWindow());
        titleBar.setBackgroundColor(0x00000000);
        // ViewBinder wraps the container view found by id, so every lookup through it must lie
        // inside that container.
        viewHelper = new ViewBinder(findViewById(R.id.container));
        initViews();
        updateSubmitState(isReceived);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data updates the button; a missing address extra reads as false.
        if (resultCode == Activity.RESULT_OK && data != null) {
            boolean hasData = data.getBooleanExtra("kyyycamp.address.status", false);
            updateSubmitState(hasData);
        }
    }

    private void initViews() {
        updateTitleBarStyle(true);
        // Starts with the white style to match the transparent title bar at the top.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) this::onScrollChanged);
        viewHelper.loadImage(R.id.avatar, headUrl, R.drawable.camp_avatar_default)
                .setText(R.id.nick_name, userName)
                .setText(R.id.received_count, "已有" + peopleReceivedCount + "人领取示例考研备考大礼包");
        ((TextView) findViewById(R.id.check_in_rule)).setText(ruleDesc);
    }

    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Example: if dp2px(20) gives 60 px, scrollY 45 keeps the white style and 61 switches to
        // black.
        updateTitleBarStyle(scrollY <= DensityUtils2.dp2px(20.0f));
    }

    /**
     * True shows the disabled background, the text and the grey colour, with a listener that only
     * tracks the click. False only attaches the submit handler and leaves the background and text
     * as they are.
     */
    private void updateSubmitState(boolean fillAddress) {
        if (fillAddress) {
            viewHelper.setClickListener(R.id.submit_view, v -> {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            })
                    .setBackgroundResource(R.id.submit_view, R.drawable.kyyycamp_reward_submit_btn_disabled)
                    .setText(R.id.submit_view, "地址已填写")
                    .setTextColor(R.id.submit_view, getResources().getColor(R.color.fb_gray_enabled));
        } else {
            viewHelper.setClickListener(R.id.submit_view, this::onSubmitClick);
        }
    }

    /**
     * Logs the click and opens the address page; its result arrives in onActivityResult.
     */
    private void onSubmitClick(View v) {
        EventTracker.logEvent(50010209L);
        CampRouter.openAddress(this, tiCourse, productId, productSetId, productTypeName);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The start style pairs a white title and back icon with setLightStatusBar; otherwise the
     * title and icon are black and setDarkStatusBar is used.
     */
    private void updateTitleBarStyle(boolean start) {
        titleBar.setTitleColor(start ? R.color.fb_white : R.color.fb_black);
        titleBar.setBackImageRes(start ? R.drawable.title_bar_back_white : R.drawable.title_bar_back);
        if (start) {
            WindowUtils.setLightStatusBar(getWindow());
        } else {
            WindowUtils.setDarkStatusBar(getWindow());
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.kyyycamp_reward_activity;
    }
}
