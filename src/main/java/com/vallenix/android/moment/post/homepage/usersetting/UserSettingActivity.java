/*
 * Settings screen with three clickable rows, each opening a route through the shared Router: the
 * black-list route, the fund route, and the in-app browser route. The fund and browser clicks also
 * log an analytics event. UserSettingActivity_ViewBinding connects the click methods to their
 * views.
 */
package com.vallenix.android.moment.post.homepage.usersetting;

import butterknife.OnClick;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.moment.R;

import unnamed.EventTracker;
import unnamed.RouteRequest;
import unnamed.Router;

public class UserSettingActivity extends BaseActivity {
    @Override
    public int getLayoutResId() {
        return R.layout.moment_user_setting_activity;
    }

    @OnClick(R.id.black_list)
    public void blackList(){
        Router.getInstance().open(getSelf(), new RouteRequest.RouteRequestBuilder()
                .setUrl("/moment/black_list").build());
    }

    @OnClick(R.id.profit_manage)
    public void profitManage(){
        Router.getInstance().open(getSelf(), "/moment/fund");
        EventTracker.logEvent(30060025L);
    }

    @OnClick(R.id.user_licence)
    public void userLicence(){
        // Picks the test or production web address from the dev flag. That address and the
        // localized licence title are then passed to the browser route as its url and title
        // parameters.
        String url = FbAppConfig.getInstance().isDev() ? "https://www.appvendor-test.example/fpr/app-benefit/group" : "https://www.appvendor.example/fpr/app-benefit/group";
        Router.getInstance().open(getSelf(), new RouteRequest.RouteRequestBuilder()
                .setUrl("/browser").putParam("title", getString(R.string.moment_user_licence)).putParam("url", url).build());
        EventTracker.logEvent(30080014L);
    }
}
