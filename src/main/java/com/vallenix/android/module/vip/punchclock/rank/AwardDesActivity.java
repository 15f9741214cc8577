/*
 * Shows the award description for one activity and task. A view model loads the rank detail, and
 * when it arrives the banner image and hint, the HTML rule text and the claim button are filled
 * in. The claim button stays tappable only while the detail says the award can be received and
 * carries a positive record id. A successful claim call hides the button. The banner's link to a
 * details page is hidden on this screen.
 */
package com.vallenix.android.module.vip.punchclock.rank;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.vip.punchclock.R;
import com.vallenix.android.module.vip.punchclock.common.PunchApis;
import com.vallenix.android.module.vip.punchclock.data.PunchRankDetail;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.PunchRankViewModel;

public class AwardDesActivity extends BaseActivity {

    @PathVariable
    private int activityId;

    @PathVariable
    private int taskId;

    @BindView(R.id.draw_award)
    TextView drawAward;

    @BindView(R.id.award_banner)
    AwardDesBannerView awardBanner;

    @BindView(R.id.award_des)
    TextView awardDes;

    @Override
    public int getLayoutId() {
        return R.layout.punch_award_des_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer is registered before refresh() starts the load, so the loaded detail is
        // delivered to renderDetail.
        PunchRankViewModel viewModel = new PunchRankViewModel(activityId, taskId);
        viewModel.getDetailData().observe(this, this::renderDetail);
        viewModel.refresh();
        awardBanner.setGoDetailVisible(false);
    }

    private void renderDetail(PunchRankDetail punchRankDetail) {
        bindBanner(punchRankDetail.bannerImage, punchRankDetail.awardHint, punchRankDetail.awardRuleDesc);
        // Both conditions must hold: canReceive true with awardRecordId 0 hides the button,
        // because that id is what receiveAward sends.
        if (punchRankDetail.canReceive && punchRankDetail.awardRecordId > 0) {
            drawAward.setOnClickListener(view -> {
                onDrawAwardClick(punchRankDetail, view);
            });
        } else {
            drawAward.setVisibility(View.GONE);
        }
    }

    private void onDrawAwardClick(PunchRankDetail punchRankDetail, View view) {
        PunchApis.create().receiveAward(activityId, punchRankDetail.awardRecordId)
                .subscribe(new ApiObserverNew<BaseRsp>(this) {
                    @Override
                    public void onData(BaseRsp baseRsp) {
                        ToastUtils.showShort(R.string.punch_draw_success);
                        drawAward.setVisibility(View.GONE);
                    }
                });
        // Tracking runs on the tap itself, right after subscribing, not when the response returns.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void bindBanner(String bannerImage, String awardHint, String awardRuleDesc) {
        // A null listener is passed, so a tap on the banner's link only records the click.
        awardBanner.setBanner(bannerImage, awardHint, null);
        awardDes.setText(Html.fromHtml(awardRuleDesc));
    }

}
