/*
 * Shows a WeChat QR code, an instructor picture and an action button whose meaning depends on
 * whether the user is already bound. onCreate requests the assistant info using the intent extras
 * and disables the action view. The reply then fills the images and text, stores the bound flag
 * and subscribe route, and enables the action. A tap opens the WeChat app through the WeChat open
 * SDK when bound. When not bound, it opens the subscribe route through Router if the route is
 * non-empty. Scrolling past 150 dp swaps the title bar and status bar between light and dark
 * styles.
 */
package com.vallenix.android.module.account.instructor;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.advert.MarketApi;
import com.vallenix.android.business.advert.assistant.AssistantInfo;
import com.vallenix.android.module.account.R;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import unnamed.AccountUrlConfig;
import unnamed.DensityUtils2;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.LoginNavigator;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import unnamed.Router;
import unnamed.StringUtils2;
import unnamed.WindowUtils;

/** 微信号展示页：扫码添加微信号；已绑定时唤起微信，否则打开订阅通知页 */
public class ProfileInstructorActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @BindView(R.id.banner)
    ImageView banner;

    @BindView(R.id.wechat_img)
    ImageView wechatImg;

    @BindView(R.id.instructor_icon)
    ImageView instructorIcon;

    @BindView(R.id.instructor_profile)
    ImageView instructorProfile;

    @BindView(R.id.action_view)
    ImageView actionView;

    @BindView(R.id.wechat_assistname)
    TextView wechatAssistname;

    @BindView(R.id.action_text)
    TextView actionText;

    @BindView(R.id.scrollView)
    NestedScrollView scrollView;

    /**
     * Route taken from the reply. It stays null until data arrives, and onActionClick ignores an
     * empty value.
     */
    private String wxSubscribeMsgRouter;
    /**
     * Bound status from the reply, false until a reply arrives. onActionClick uses it to pick
     * between opening WeChat and following the route.
     */
    private boolean bound;

    @Override
    public int getLayoutResId() {
        return R.layout.account_instructor_profile_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MarketApi.create()
                .getAssistantInfo(LoginNavigator.getIntentExtras(getIntent()))
                .subscribe(
                        new ApiObserverNew<BaseRsp<AssistantInfo>>() {
                            @Override
                            public void onData(BaseRsp<AssistantInfo> rsp) {
                                // Centre crop with 4 px rounded corners for the QR code image.
                                ImageOptions options =
                                        (ImageOptions) new ImageOptions().centerCrop().transform(new RoundedCorners(4));
                                ImageLoader.with(getSelf())
                                        .load(rsp.getData().getWechatQRCode())
                                        .apply(options)
                                        .into(wechatImg);

                                ImageLoader.with(getSelf())
                                        .load(rsp.getData().getInstructorContent().getPicUrl())
                                        .override(
                                                Integer.MIN_VALUE,
                                                Integer.MIN_VALUE)
                                        .into(instructorProfile);

                                wxSubscribeMsgRouter =
                                        rsp.getData()
                                                .getInstructorContent()
                                                .getWxSubscribeMsgRouter();

                                // bound is stored for later clicks, while the icon and label read
                                // isBindStatus again. A bound user sees the added icon and 联系辅导员.
                                // An unbound user sees the not-added icon and 立即添加辅导员.
                                bound = rsp.getData().isBindStatus();
                                // The action view becomes usable only once the reply has set bound
                                // and the route.
                                actionView.setEnabled(true);
                                instructorIcon.setImageResource(
                                        rsp.getData().isBindStatus()
                                                ? R.drawable.account_instructor_added
                                                : R.drawable.account_instructor_not_added);
                                instructorProfile.setAdjustViewBounds(true);
                                actionText.setText(rsp.getData().isBindStatus() ? "联系辅导员" : "立即添加辅导员");
                                wechatAssistname.setText(rsp.getData().getWechatAssistName());
                            }
                        });

        // The listener is attached now, so it is already in place when the reply enables the view.
        actionView.setOnClickListener(this::onActionClick);
        actionView.setEnabled(false);
        // The cast selects the NestedScrollView listener type for the method reference. View also
        // declares a setOnScrollChangeListener overload, which would make the call ambiguous
        // without it.
        scrollView.setOnScrollChangeListener(
                (NestedScrollView.OnScrollChangeListener) this::updateTitleBarStyle);
    }

    private void onActionClick(View view) {
        if (bound) {
            String appid = AccountUrlConfig.getInstance().getHybridUrl();
            IWXAPI wxapi = WXAPIFactory.createWXAPI(this, appid, true);
            wxapi.registerApp(appid);
            wxapi.openWXApp();
        } else if (!StringUtils2.isTextEmpty((CharSequence) wxSubscribeMsgRouter)) {
            Router.getInstance().open(this, wxSubscribeMsgRouter);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void updateTitleBarStyle(
            NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The threshold is 150 dp converted to pixels. On a density-3 screen, scrollY up to 450
        // keeps the light style and 451 switches to dark.
        if (scrollY <= DensityUtils2.dpToPx(150.0f)) {
            WindowUtils.setStatusBarLightMode(getWindow());
            titleBar.setTitleColor(R.color.fb_white);
            titleBar.setBackImageRes(R.drawable.title_bar_back_white);
        } else {
            WindowUtils.setStatusBarDarkMode(getWindow());
            titleBar.setTitleColor(R.color.fb_black);
            titleBar.setBackImageRes(R.drawable.title_bar_back);
        }
    }

    /**
     * Makes the status bar transparent over the page's top content before any scroll event
     * arrives.
     */
    @Override
    public void initStatusBar() {
        // Light mode matches the scrollY 0 branch of
        // updateTitleBarStyle, so the bar looks the same before any scroll.
        WindowUtils.makeStatusBarTransparent(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setStatusBarLightMode(getWindow());
    }
}
