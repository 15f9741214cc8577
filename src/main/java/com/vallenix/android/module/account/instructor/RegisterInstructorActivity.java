/*
 * A screen shown after registration that asks the server for assistant info, sending the intent
 * extras plus the screen width and height in pixels. It shows the returned picture as the
 * background. The action area becomes visible only after a local SVGA button animation parses. A
 * parse error hides the area and logs a failure, and a request error runs the skip path. Skip and
 * a wx_subscribe_msg_result broadcast both call AppRuntime.onActivityStop, while the action opens
 * the subscribe route through Router. Back presses are ignored and home redirect is turned off.
 */
package com.vallenix.android.module.account.instructor;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.advert.MarketApi;
import com.vallenix.android.business.advert.assistant.AssistantInfo;
import com.vallenix.android.module.account.R;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Map;

import unnamed.AppRuntime;
import unnamed.BroadcastRegistry;
import unnamed.ImageLoader;
import unnamed.LoginFailureTracker;
import unnamed.LoginNavigator;
import unnamed.Router;
import unnamed.StringHelper;
import unnamed.WindowUtils;

/**
 * 注册后展示的辅导员推荐页
 */
public class RegisterInstructorActivity extends BaseActivity {
    @BindView(R.id.skip)
    View skip;

    @BindView(R.id.action_area)
    View actionArea;

    @BindView(R.id.action_view)
    SVGAImageView actionView;

    @BindView(R.id.background)
    ImageView background;

    /**
     * Set by the reply and checked with StringHelper.isEmpty before routing, so taps before a
     * reply do nothing.
     */
    private String wxSubscribeMsgRouter;

    @Override
    public int getLayoutResId() {
        return R.layout.account_instructor_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        skip.setOnClickListener(this::onSkipClick);
        actionArea.setOnClickListener(this::onActionClick);

        // Sizes are the current display's pixels. A 1080×2340 screen sends width 1080 and height
        // 2340.
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // The extras map is written into directly, so it must accept put. The size keys overwrite
        // any extras with the same name.
        Map<String, String> params = LoginNavigator.getIntentExtras(getIntent());
        params.put("width", String.valueOf(metrics.widthPixels));
        params.put("height", String.valueOf(metrics.heightPixels));

        MarketApi.create()
                .getAssistantInfo(params)
                .subscribe(
                        new ApiObserverNew<BaseRsp<AssistantInfo>>(this) {
                            @Override
                            public void onData(BaseRsp<AssistantInfo> rsp) {
                                ImageLoader.with(getSelf())
                                        .load(rsp.getData().getInstructorContent().getPicUrl())
                                        .into(background);

                                wxSubscribeMsgRouter =
                                        rsp.getData()
                                                .getInstructorContent()
                                                .getWxSubscribeMsgRouter();
                                // The action area appears only after the button animation loads;
                                // the drawable is set before actionView.startAnimation() is called.
                                new SVGAParser(getSelf())
                                        .parse(
                                                "account_instructor_btn.svga",
                                                new SVGAParser.ParseCompletion() {
                                                    @Override
                                                    public void onComplete(
                                                            SVGAVideoEntity videoItem) {
                                                        SVGADrawable drawable =
                                                                new SVGADrawable(videoItem);
                                                        actionArea.setVisibility(View.VISIBLE);
                                                        actionView.setImageDrawable(drawable);
                                                        actionView.startAnimation();
                                                    }

                                                    @Override
                                                    public void onError() {
                                                        // Logged under the recommend_instructor tag. Hiding
                                                        // the area removes the tap target for the subscribe
                                                        // route when the animation cannot load.
                                                        LoginFailureTracker.logLoginFailure(
                                                                "recommend_instructor",
                                                                "pause assets error");
                                                        actionArea.setVisibility(View.GONE);
                                                    }
                                                });
                            }

                            @Override
                            public void handleError(Throwable e) {
                                // A failed request reuses the skip click path, so the page stops
                                // and the click is tracked as if the user had tapped skip.
                                skip.performClick();
                                actionArea.setVisibility(View.GONE);
                            }
                        });
    }

    /**
     * Leaves through AppRuntime.onActivityStop. handleError also runs this via performClick.
     */
    private void onSkipClick(View view) {
        AppRuntime.getInstance().onActivityStop(this);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The route is opened only when the reply has supplied one. The click is tracked either way.
     */
    private void onActionClick(View view) {
        if (!StringHelper.isEmpty(wxSubscribeMsgRouter)) {
            Router.getInstance().open(this, wxSubscribeMsgRouter);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void initStatusBar() {
        WindowUtils.makeStatusBarTransparent(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setStatusBarDarkMode(getWindow());
    }

    /**
     * Adds a receiver for wx_subscribe_msg_result on top of the base registry. A subscribe result
     * then stops the page the same way skip does, but without the analytics call.
     */
    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        return super.createBroadcastRegistry()
                .addReceiver("wx_subscribe_msg_result", this::onWxSubscribeResult);
    }

    private void onWxSubscribeResult(Intent intent) {
        AppRuntime.getInstance().onActivityStop(getSelf());
    }
    
    @Override
    public boolean isHomeRedirectEnabled() {
        // Returning false opts this page out of the base class's home redirect.
        return false;
    }

    /**
     * The empty body makes the back key do nothing on this page.
     */
    @Override
    public void onBackPressed() {}
}
