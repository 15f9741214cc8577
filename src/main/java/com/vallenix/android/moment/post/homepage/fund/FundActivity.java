/*
 * Shows the user's fund totals. On create it fetches a stat object off the main thread, then fills
 * two headline values and four settled category amounts, each shown with at most two decimals. A
 * failed or empty load leaves the views as they are and shows a toast. The help icon logs events
 * and opens an in-app browser page of the earning rules.
 */
package com.vallenix.android.moment.post.homepage.fund;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.moment.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.text.DecimalFormat;

import unnamed.ApiHosts;
import unnamed.ApiHelper;
import unnamed.ApiObserver2;
import unnamed.EventTracker;
import unnamed.HeraUrls;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.ParamForm;
import unnamed.RouteRequest;
import unnamed.Router;

public class FundActivity extends BaseActivity {
    @BindView(R.id.unsettled_value)
    TextView unsettledValue;
    @BindView(R.id.settled_value)
    TextView settledValue;
    @BindView(R.id.fund_qa_view)
    ImageView fundQAView;

    @BindView(R.id.settled_answer_fund_value)
    TextView settledAnswerFundValue;
    @BindView(R.id.settled_focus_fund_value)
    TextView settledFocusFundValue;
    @BindView(R.id.settled_essence_fund_value)
    TextView settledEssenceFundValue;
    @BindView(R.id.settled_other_fund_value)
    TextView settledOtherFundValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fundQAView.setOnClickListener(v -> onFundQAClick(v));
        loadStats();
    }

    private void loadStats() {
        // The request runs on the IO scheduler and the result is delivered on the main scheduler,
        // because showStats writes to views.
        ApiHelper.fromSupplier(() -> fetchStats())
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserver2<FundStat>() {
                    @Override
                    public void onNext(FundStat o) {
                        handleStats(o);
                    }

                    // Called only from onNext. It hands the result to ApiObserver2 first, then
                    // shows the stats, or a load-failed toast when the body is null.
                    public void handleStats(FundStat result) {
                        super.onNext(result);
                        if (result != null) {
                            showStats(result);
                        } else {
                            ToastUtils.showShort("加载失败");
                        }
                    }
                });
    }

    private static FundStat fetchStats() throws Exception {
        // Sends the stat request with no parameter form and parses the reply as FundStat. Any
        // exception thrown here leaves through the supplier into the observer chain.
        return ApiHelper.sendRequest(HeraUrls.buildWebUrl("/qa/fund/stat"), (ParamForm) null,
                FundStat.class);
    }

    private void showStats(FundStat fundStat) {
        unsettledValue.setText(formatMoney(fundStat.getUnsettledFund()));
        settledValue.setText(formatMoney(fundStat.getSettledFund()));

        // The four category lines get a yuan-sign prefix; the two headline values above do not.
        settledAnswerFundValue.setText(String.format("￥%s", formatMoney(fundStat.
                getSettledAnswerFund())));
        settledFocusFundValue.setText(String.format("￥%s", formatMoney(fundStat.
                getSettledFocusFund())));
        settledEssenceFundValue.setText(String.format("￥%s", formatMoney(fundStat.
                getSettledEssenceFund())));
        settledOtherFundValue.setText(String.format("￥%s", formatMoney(fundStat.
                getSettledOtherFund())));
    }

    private void onFundQAClick(View v) {
        EventTracker.logEvent(30060026);
        // The help URL is rebuilt from the current API host on each click.
        String url = ApiHosts.getHost() + "/vallenix-qa-center/index.html?type=wdqasyjs";
        Router.getInstance().open(getSelf(),
                new RouteRequest.Builder().setUrl("/browser")
                        .putParam("title", "收益计算规则")
                        .putParam("url", url)
                        .build());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private String formatMoney(double money) {
        // The "#.##" pattern keeps at most two fraction digits and drops trailing zeros: 12.5
        // shows as 12.5, 3.456 as 3.46 and 7.0 as 7.
        return new DecimalFormat("#.##").format(money);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.moment_fund_activity;
    }
}
