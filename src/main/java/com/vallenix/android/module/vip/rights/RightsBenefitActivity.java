/*
 * Loads the member configuration for the routed member type and builds the benefits page from it.
 * onCreate shows a loading dialog and requests the config. The response path either closes the
 * page or calls render. render fills the title, hands the config and the content root to
 * BenefitsView, and wires the buy button. The loading dialog is dismissed on both the data path
 * and the error path.
 */
package com.vallenix.android.module.vip.rights;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.vip.R;
import com.vallenix.android.module.vip.data.MemberBenefit;
import com.vallenix.android.module.vip.data.MemberConfig;
import com.vallenix.android.module.vip.membercenter.BenefitsView;
import com.vallenix.android.module.vip.pay.MemberPayApis;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;

import unnamed.CollectionUtils2;
import unnamed.MemberRightsCards;

/**
 * The benefits of one member type (/rights/benefit?memberType=): the summary card, one detail
 * image per benefit with the tab strip that follows them, and a button to the member pay page.
 */
public class RightsBenefitActivity extends BaseActivity {

    /**
     * Filled by the router from the memberType request parameter. It is only used to choose which
     * config to fetch.
     */
    @RequestParam
    private int memberType;
    /**
     * Filled from the fb_source parameter and passed unchanged to the member pay page.
     */
    @RequestParam("fb_source")
    private String source;

    @Override
    public int getLayoutResId() {
        return R.layout.vip_rights_benefit_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shown before the request, so every exit path of the observer below must dismiss it.
        getDialogManager().showLoading(this, getString(R.string.loading));
        MemberPayApis.getService().getMemberConfigByType(memberType)
                .subscribe(new ApiObserverNew<BaseRsp<MemberConfig>>(this) {
                    @Override
                    public void onData(BaseRsp<MemberConfig> rsp) {
                        getDialogManager().dismissLoading();
                        // A null body is treated like a config with no benefits and also closes
                        // the page.
                        MemberConfig config = rsp.getData();
                        // A type with no benefits has nothing to show.
                        if (config == null || CollectionUtils2.isEmpty(config.getMemberBenefits())) {
                            finish();
                            return;
                        }
                        render(config);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // After an error the page stays open with its layout but nothing rendered.
                        // Only the loading dialog is removed.
                        super.handleError(e);
                        getDialogManager().dismissLoading();
                    }
                });
    }

    private void render(MemberConfig config) {
        // With an empty or null title the title bar keeps whatever the layout gave it.
        if (!TextUtils.isEmpty(config.getTitle())) {
            ((TitleBar) findViewById(R.id.title_bar)).setTitle(config.getTitle());
        }
        View contentView = findViewById(android.R.id.content);
        // BenefitsView is given the activity's content root, so it works on the views of this
        // page's layout rather than on views of its own.
        BenefitsView benefitsView = new BenefitsView(this, config, contentView);
        // acceptBenefit is passed as the filter to both bindBenefits and showDetails. It returns
        // true for every benefit, so neither call drops any.
        benefitsView.bindBenefits(RightsBenefitActivity::acceptBenefit);
        benefitsView.showDetails(RightsBenefitActivity::acceptBenefit);
        benefitsView.setupTabs();
        // The pay page gets the member type from the loaded config, not the memberType request
        // field, together with the routed source.
        findViewById(R.id.buy_view).setOnClickListener(v ->
                MemberRightsCards.openMemberPayWithType(v.getContext(), config.getMemberType(), source));
    }

    /**
     * Returns a boxed Boolean so that the method reference fits a filter expecting an object
     * result. It accepts every benefit.
     */
    private static Boolean acceptBenefit(MemberBenefit benefit) {
        return true;
    }
}
