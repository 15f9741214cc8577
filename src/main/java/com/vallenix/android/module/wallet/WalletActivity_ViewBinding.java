/*
 * Connects WalletActivity's fields and click handlers to its layout. Each view is found by id and
 * throws when absent. Views with handlers get debounced click listeners that call the matching
 * activity method, and unbind clears the activity's view fields.
 */
package com.vallenix.android.module.wallet;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.wallet.widget.WalletItemLayout;
import com.vallenix.android.uni.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WalletActivity_ViewBinding implements Unbinder {
    private WalletActivity target;

    /**
     * Clickable views found in the constructor, held by this binding.
     */
    private View coinMallView;
    private View exchangeCenterView;
    private View lotteryAwardView;
    private View scholarshipDetailView;
    private View exchangeView;
    private View cashWithdrawalView;

    public WalletActivity_ViewBinding(WalletActivity target, View source) {
        this.target = target;

        View view;
        // coinMall, exchangeCenter and lotteryAward are both fields and click targets: each is
        // found once, cast to WalletItemLayout, then given its listener.
        view = Utils.findRequiredView(source, R.id.coinMall, "field 'coinMall' and method 'onClickCoinMall'");
        target.coinMall = Utils.castView(view, R.id.coinMall, "field 'coinMall'", WalletItemLayout.class);
        coinMallView = view;
        // ButterKnife's DebouncingOnClickListener ignores clicks that come in quick succession, so
        // a fast double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickCoinMall();
            }
        });

        view = Utils.findRequiredView(source, R.id.exchangeCenter, "field 'exchangeCenter' and method 'onClickExchangeCenter'");
        target.exchangeCenter = Utils.castView(view, R.id.exchangeCenter, "field 'exchangeCenter'", WalletItemLayout.class);
        exchangeCenterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickExchangeCenter();
            }
        });

        view = Utils.findRequiredView(source, R.id.lotteryAward, "field 'lotteryAward' and method 'onClickLotteryAward'");
        target.lotteryAward = Utils.castView(view, R.id.lotteryAward, "field 'lotteryAward'", WalletItemLayout.class);
        lotteryAwardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickLotteryAward();
            }
        });

        target.balance = Utils.findRequiredViewAsType(source, R.id.balance, "field 'balance'", TextView.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);

        // scholarshipDetail, exchange and cashWithdrawal only carry click handlers and are not
        // stored on the activity.
        view = Utils.findRequiredView(source, R.id.scholarshipDetail, "method 'onClickScholarshipDetail'");
        scholarshipDetailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickScholarshipDetail();
            }
        });

        view = Utils.findRequiredView(source, R.id.exchange, "method 'onClickExchange'");
        exchangeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickExchange();
            }
        });

        view = Utils.findRequiredView(source, R.id.cashWithdrawal, "method 'onClickCashWithdrawal'");
        cashWithdrawalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickCashWithdrawal();
            }
        });
    }

    @Override
    public void unbind() {
        WalletActivity target = this.target;
        // target is nulled first, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.coinMall = null;
        target.exchangeCenter = null;
        target.lotteryAward = null;
        target.balance = null;
        target.titleBar = null;
    }
}
