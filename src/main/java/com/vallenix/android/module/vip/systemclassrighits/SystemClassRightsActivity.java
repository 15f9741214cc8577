/*
 * Shows the membership rights page for the member type taken from the route path: the user's name,
 * avatar, membership status and a list of benefits. onCreate registers three lifecycle-bound
 * LiveData observers, then starts three loads: config and member state by type, and the avatar URL
 * through a blocking fetch. Each result is stored in its LiveData and rendered when delivered. A
 * loading dialog stays up until the config arrives. Membership status is sent to a remote logger
 * when the state renders and again on destroy, tagged with the fb_source parameter.
 */
package com.vallenix.android.module.vip.systemclassrighits;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.module.vip.R;
import com.vallenix.android.module.vip.data.MemberBenefit;
import com.vallenix.android.module.vip.data.MemberConfig;
import com.vallenix.android.module.vip.membercenter.BenefitsView;
import com.vallenix.android.module.vip.pay.MemberPayApis;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiHelper;
import unnamed.ApiObserver2;
import unnamed.AliRemoteLogger;
import unnamed.CollectionUtils2;
import unnamed.EventTracker;
import unnamed.JsonUtils3;
import unnamed.MemberRepository;
import androidx.lifecycle.MutableLiveData;
import unnamed.AvatarApi;
import unnamed.UserSession;
import unnamed.ViewBinder;

public class SystemClassRightsActivity extends BaseActivity {

    /**
     * Filled from the route's fb_source request parameter and attached to every status log.
     */
    @RequestParam("fb_source")
    private String source;

    /**
     * Member type id from the route path, used for both the config request and the state request.
     */
    @PathVariable
    private int type;

    private BenefitsView benefitsView;

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    private MutableLiveData<MemberConfig> configData = new MutableLiveData<>();
    private MutableLiveData<UserMemberState> stateData = new MutableLiveData<>();
    private MutableLiveData<String> avatarData = new MutableLiveData<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = findViewById(android.R.id.content);
        ViewBinder viewBinder = new ViewBinder(contentView);
        dialogManager.showLoading(this, getString(R.string.loading));

        configData.observe(this, config -> onConfigLoaded(contentView, config));
        stateData.observe(this, memberState -> renderMemberState(viewBinder, memberState));
        avatarData.observe(this, avatar -> renderAvatar(viewBinder, avatar));

        viewBinder.setText(R.id.name, (CharSequence) UserSession.getInstance().getUserName());
        loadMemberData(type);
        loadAvatar(avatarData);

        EventTracker.logEvent(20012013L);
    }

    private void onConfigLoaded(View contentView, MemberConfig config) {
        dialogManager.dismissLoading();
        // The loading dialog is dismissed first so it never outlives the page. When the helper
        // reports the config as empty, the activity closes without rendering.
        if (CollectionUtils2.isEmpty(config)) {
            finish();
            return;
        }
        renderConfig(contentView, config);
    }

    private void renderMemberState(ViewBinder viewBinder, UserMemberState memberState) {
        if (memberState == null) {
            return;
        }
        // Three cases: a current member sees the active label, a former member sees the expired
        // label, and someone who was never a member gets the status view hidden with its text
        // cleared.
        if (memberState.isMember()) {
            viewBinder.setText(R.id.status, "已开通，享至考前").setVisibility(R.id.status, View.VISIBLE);
        } else {
            if (memberState.isHasBeenMember()) {
                viewBinder.setText(R.id.status, "已过期").setVisibility(R.id.status, View.VISIBLE);
            } else {
                viewBinder.setText(R.id.status, (CharSequence) null).setVisibility(R.id.status, View.GONE);
            }

        }
        // For members the buy view is hidden and its listener removed; for everyone else it is
        // shown and clickable.
        viewBinder.setVisibility(R.id.buy_view, memberState.isMember() ? View.GONE : View.VISIBLE)
                .setClickListener(R.id.buy_view, memberState.isMember() ? null : this::onBuyClick);
        trackMemberStatus(30001, memberState.isMember() ? 1 : 0);
    }

    private void onBuyClick(View view) {
        finish();
        EventTracker.logEvent(20012014L);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private static void renderAvatar(ViewBinder viewBinder, String avatar) {
        viewBinder.loadImage(R.id.avatar, avatar, R.drawable.user_avatar_default);
    }

    @Override
    public void onDestroy() {
        // Reports the last rendered state on exit; if the state load never succeeded, nothing is
        // logged.
        if (stateData.getValue() != null) {
            trackMemberStatus(30002, stateData.getValue().isMember() ? 1 : 0);
        }
        super.onDestroy();
    }

    private void renderConfig(View contentView, MemberConfig config) {
        // With no benefits the page keeps its default header and title and shows no benefit list.
        if (config == null || config.getMemberBenefits() == null || config.getMemberBenefits().size() == 0) {
            return;
        }

        ViewBinder viewBinder = new ViewBinder(contentView);
        viewBinder.loadImage(R.id.bg, config.getBgImage(), R.drawable.vip_system_class_head_bg);

        // The gradient needs both colours. Each is stored as hex without a leading '#', which is
        // added here, so ff8800 is parsed as #ff8800 and blends left to right into the shadow
        // colour.
        if (!TextUtils.isEmpty(config.getBgColor()) && !TextUtils.isEmpty(config.getShadowColor())) {
            int[] colors = {
                    Color.parseColor("#" + config.getBgColor()),
                    Color.parseColor("#" + config.getShadowColor()),
            };
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            viewBinder.setBackground(R.id.bg_wrapper, gradientDrawable);
        }

        if (!TextUtils.isEmpty(config.getTitle())) {
            titleBar.setTitle(config.getTitle());
        }

        // The benefits view gets a click filter that allows every benefit and a handler that logs
        // the click, then builds its tabs.
        benefitsView = new BenefitsView(this, config, contentView);
        benefitsView.bindBenefits(SystemClassRightsActivity::allowBenefitClick);
        benefitsView.showDetails(benefit -> trackBenefitClick(config, benefit));
        benefitsView.setupTabs();

    }

    private static Boolean allowBenefitClick(MemberBenefit benefit) {
        return true;
    }

    private static Boolean trackBenefitClick(MemberConfig config, MemberBenefit benefit) {
        if (!TextUtils.isEmpty(benefit.getLinkUrl())) {
            // indexOf is 0-based, so the third benefit is logged as location 3; only benefits with
            // a link are logged.
            EventTracker.logEvent(20012019L, "location", config.getMemberBenefits().indexOf(benefit) + 1);
        }
        return true;
    }

    private void loadMemberData(int type) {
        MemberPayApis.getService().getMemberConfigByType(type)
                .subscribe(new ApiObserverNew<BaseRsp<MemberConfig>>(this) {
                    @Override
                    public void onData(BaseRsp<MemberConfig> data) {
                        SystemClassRightsActivity.this.configData.setValue(data.getData());
                    }
                });
        MemberRepository.getInstance().getMemberStateById(type)
                .subscribe(new ApiObserverNew<UserMemberState>(this) {
                    @Override
                    public void onData(UserMemberState data) {
                        SystemClassRightsActivity.this.stateData.setValue(data);
                    }
                });
    }

    private void loadAvatar(MutableLiveData<String> avatarData) {
        ApiHelper.fromSupplier(SystemClassRightsActivity::fetchAvatarUrl).subscribe(new ApiObserver2<String>() {
            @Override
            public void onNext(String url) {
                super.onNext(url);
                // postValue delivers the URL on the main thread, whichever thread calls onNext.
                avatarData.postValue(url);
            }
        });
    }

    private static String fetchAvatarUrl() throws Exception {
        // blockingFirst waits for the first emitted URL and rethrows any error, so the call holds
        // its thread until the avatar API answers.
        return AvatarApi.getAvatarUrl(false).blockingFirst();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.vip_system_class_rights_activity;
    }

    private void trackMemberStatus(int eventId, int isVip) {
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("fb_source", source);
        eventParams.put("status", String.valueOf(isVip));
        String extraJson = JsonUtils3.toJson(eventParams);
        // The status fields are serialised into extraJson before the map is cleared and reused for
        // the header fields, so source and status travel only inside the JSON.
        eventParams.clear();

        // ts is the current time in milliseconds, page_id is fixed, and event_id comes from the
        // caller.
        eventParams.put("ts", "" + System.currentTimeMillis());
        eventParams.put("page_id", "member_system");
        eventParams.put("event_id", String.valueOf(eventId));

        AliRemoteLogger.getInstance().log("", eventParams, extraJson);
    }
}
