/*
 * Lists the coupons the user has already exchanged, one text row each, written by
 * ExchangeCouponActivity.describe. The list is loaded once in onCreate and has no click handling.
 */
package com.vallenix.android.module.wallet.coupon;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.wallet.WalletApi;
import com.vallenix.android.module.wallet.coupon.data.ExchangeCoupon;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.uni.R;

import java.util.List;

/**
 * The coupons the user has exchanged ("/coupon/exchange/history").
 */
public class ExchangeHistoryActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText(R.string.router_exchange_history_title);
        ListView listView = findViewById(R.id.list_view);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        // The single request is made at creation; its rows replace whatever the adapter holds.
        WalletApi.createApi().exchangeHistory().subscribe(new ApiObserver<BaseRsp<List<ExchangeCoupon>>>(this) {
            @Override
            public void onData(BaseRsp<List<ExchangeCoupon>> rsp) {
                adapter.clear();
                // A null data list leaves the screen empty after the clear.
                if (rsp.getData() != null) {
                    for (ExchangeCoupon coupon : rsp.getData()) {
                        adapter.add(ExchangeCouponActivity.describe(coupon));
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.router_list_activity;
    }
}
