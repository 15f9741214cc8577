/*
 * Wallet home screen. It shows the balance and the coin-mall and exchange-center counts, reloading
 * them from WalletApi on every onResume. Taps on its entries open other screens, most of them also
 * logging an event. balanceCent, kept from the last successful load, is what the withdrawal
 * handler checks before opening the withdraw screen.
 */
package com.vallenix.android.module.wallet;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.wallet.data.UserWalletBean;
import com.vallenix.android.module.wallet.widget.WalletItemLayout;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.uni.R;

import unnamed.ApiHosts;
import unnamed.NumberUtils;
import unnamed.Router;
import unnamed.RouteNavigator3;
import unnamed.EventLogger;
import unnamed.CollectionUtils2;

public class WalletActivity extends BaseActivity {

    @BindView(R.id.coinMall)
    WalletItemLayout coinMall;
    @BindView(R.id.exchangeCenter)
    WalletItemLayout exchangeCenter;
    @BindView(R.id.lotteryAward)
    WalletItemLayout lotteryAward;
    @BindView(R.id.balance)
    TextView balance;
    @BindView(R.id.titleBar)
    TitleBar titleBar;

    /**
     * Balance in cents from the last successful load; it stays 0 until one succeeds.
     */
    private int balanceCent;

    @Override
    public int getLayoutResId() {
        return R.layout.wallet_home_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        coinMall.setTitle("粉币商城");
        exchangeCenter.setTitle("兑换中心");
        lotteryAward.setTitle("奖品");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the figures after returning from any screen opened
        // here.
        loadWallet();
    }

    private void loadWallet() {
        // Both callbacks dismiss the dialog. A null response only dismisses it and leaves the
        // previous values on screen.
        getDialogManager().showProgress(this, getString(R.string.loading));
        WalletApi.createApi().userWallet().subscribe(new ApiObserver<BaseRsp<UserWalletBean>>() {
            @Override
            public void onData(BaseRsp<UserWalletBean> rsp) {
                getDialogManager().dismissProgress();
                if (rsp == null) {
                    return;
                }
                UserWalletBean userWallet = rsp.getData();
                balanceCent = userWallet.getBalanceEntry().getBalanceCent();
                // The balance is stored in cents but shown in yuan.
                balance.setText(NumberUtils.formatNumber(NumberUtils.centsToYuan(balanceCent)));
                int points = userWallet.getPointsEntry().getPoints();
                // Count and unit are shown only when positive. A zero clears them, so a value
                // from an earlier load does not stay on screen.
                if (points > 0) {
                    coinMall.setUnit("币");
                    coinMall.setCount(String.valueOf(points));
                } else {
                    coinMall.setUnit("");
                    coinMall.setCount("");
                }
                UserWalletBean.RedeemCodeEntry entry = userWallet.getRedeemCodeEntry();
                if (entry.getRedeemCodeCount() > 0) {
                    exchangeCenter.setCount(String.valueOf(entry.getRedeemCodeCount()));
                    exchangeCenter.setUnit("张");
                } else {
                    exchangeCenter.setCount("");
                    exchangeCenter.setUnit("");
                }
                // The reminder text is set either way; the label is visible only when that text is
                // non-empty.
                exchangeCenter.setLabel(entry.getReminder());
                exchangeCenter.setLabelVisible(CollectionUtils2.isNotEmpty(entry.getReminder()));
            }

            @Override
            public void onError(Throwable err) {
                super.onError(err);
                getDialogManager().dismissProgress();
            }
        });
    }

    @OnClick(R.id.coinMall)
    void onClickCoinMall() {
        Router.getInstance().open(this, "/my/points");
        EventLogger.log(40011806L, new Object[0]);
    }

    @OnClick(R.id.exchangeCenter)
    void onClickExchangeCenter() {
        String url = ApiHosts.getBaseUrl() + "/app-gift/index.html";
        // Opens the gift page on the API host in a web view with an empty title.
        RouteNavigator3.openWebBrowse(getSelf(), "", url);
        EventLogger.log(40011807L, new Object[0]);
    }

    @OnClick(R.id.scholarshipDetail)
    void onClickScholarshipDetail() {
        Router.getInstance().open(this, "/scholarship/home");
        EventLogger.log(40011801L, new Object[0]);
    }

    @OnClick(R.id.exchange)
    void onClickExchange() {
        Router.getInstance().open(this, "/coupon/exchange");
        EventLogger.log(40011805L, new Object[0]);
    }

    @OnClick(R.id.cashWithdrawal)
    void onClickCashWithdrawal() {
        // The event is logged before the balance check, so blocked attempts are counted too.
        EventLogger.log(40011802L, new Object[0]);
        // Withdrawal needs at least NumberUtils.CENT_SCALE cents. Below that, a toast names the
        // 1-yuan minimum and nothing opens.
        if (balanceCent < NumberUtils.CENT_SCALE) {
            ToastUtils.showShort("未达到最低提现金额 1 元，无法提现");
            return;
        }
        Router.getInstance().open(this, "/wallet/withdraw");
    }

    @OnClick(R.id.lotteryAward)
    void onClickLotteryAward() {
        // Unlike the other entries, this one logs no event.
        Router.getInstance().open(this, "/lottery/awards");
    }
}
