/*
 * Shows the wallet balance and the coupons it can buy, and exchanges one coupon when the user
 * confirms it. loadCoupons fills two lists side by side: the coupons field holds the data and the
 * adapter holds one line of text per coupon, at the same positions. The item click reads the
 * coupon at the tapped position and, if it can be exchanged, confirmExchange opens a dialog. Its
 * listener calls the exchange API and then loads the list again, so the balance and the coupons
 * are refreshed. A footer row below the list opens the exchange history.
 */
package com.vallenix.android.module.wallet.coupon;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.wallet.WalletApi;
import com.vallenix.android.module.wallet.coupon.data.ExchangeCoupon;
import com.vallenix.android.module.wallet.coupon.data.ExchangeData;
import com.vallenix.android.module.wallet.coupon.widget.ExchangeDialog;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.uni.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.NumberUtils;
import unnamed.Router;
import unnamed.ToastUtils;

/**
 * Exchanging the wallet balance for coupons ("/coupon/exchange", from the wallet home): the
 * balance, the coupons it buys, and the way to the exchange history.
 */
public class ExchangeCouponActivity extends BaseActivity {

    /**
     * Kept in step with the adapter, index for index, so a list position maps straight to its
     * coupon.
     */
    private final List<ExchangeCoupon> coupons = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView titleView;

    /**
     * The footer is added before the adapter is set, and the list loads once at creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView = findViewById(R.id.title);
        titleView.setText(R.string.router_exchange_coupon_title);
        ListView listView = findViewById(R.id.list_view);
        TextView historyView = new TextView(this);
        historyView.setText(R.string.router_exchange_history_title);
        historyView.setOnClickListener(v -> Router.getInstance().open(this, "/coupon/exchange/history"));
        listView.addFooterView(historyView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The footer also fires this listener, at position coupons.size(). With 3 coupons it
            // is position 3, which fails the bounds check and is ignored.
            if (position < coupons.size() && coupons.get(position).isCanExchanged()) {
                confirmExchange(coupons.get(position));
            }
        });
        loadCoupons();
    }

    private void loadCoupons() {
        // The ApiObserver is given this activity; only responses that reach onData change the
        // list.
        WalletApi.createApi().exchangeData().subscribe(new ApiObserver<BaseRsp<ExchangeData>>(this) {
            @Override
            public void onData(BaseRsp<ExchangeData> rsp) {
                ExchangeData data = rsp.getData();
                // Both lists are cleared before the null check, so a response without data leaves
                // an empty list under the plain title.
                coupons.clear();
                adapter.clear();
                if (data == null) {
                    return;
                }
                // The title is replaced by the balance text, in yuan converted from the cents the
                // response gives.
                titleView.setText(getString(R.string.router_exchange_coupon_balance,
                        NumberUtils.formatNumber(NumberUtils.centsToYuan(data.getBalanceCent()))));
                // A null coupon list shows the balance with no rows.
                if (data.getCouponList() != null) {
                    for (ExchangeCoupon coupon : data.getCouponList()) {
                        coupons.add(coupon);
                        adapter.add(describe(coupon));
                    }
                }
            }
        });
    }

    /**
     * Package-visible and static so the history screen writes the same text: the coupon's type
     * name, a space, then its amount converted from cents and formatted.
     */
    static String describe(ExchangeCoupon coupon) {
        return ExchangeCoupon.getTypeName(coupon.getType()) + " "
                + NumberUtils.formatNumber(NumberUtils.centsToYuan(coupon.getAmountCent()));
    }

    private void confirmExchange(ExchangeCoupon coupon) {
        ExchangeDialog dialog = lifecycleDelegate.showDialog(ExchangeDialog.class);
        // The API call runs only when the dialog's listener fires, not when the dialog is shown.
        dialog.setListener(() -> WalletApi.createApi().exchangeCoupon(coupon.getId())
                .subscribe(new ApiObserver<BaseRsp<Boolean>>(this) {
                    @Override
                    public void onData(BaseRsp<Boolean> rsp) {
                        // The list is reloaded after a successful exchange so the new balance and
                        // the coupons' exchangeable state are shown.
                        ToastUtils.show(R.string.router_exchange_coupon_done);
                        loadCoupons();
                    }
                }));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.router_list_activity;
    }
}
