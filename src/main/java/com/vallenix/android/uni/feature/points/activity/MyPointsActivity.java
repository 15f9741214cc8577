/*
 * Shows the user's points as a single list row. onCreate sets the title and binds an empty string
 * adapter to the shared list layout, then requests the user's wallet. When onData receives the
 * response, it replaces the adapter's content with one formatted row. The layout from
 * getLayoutResId must contain the title and list views that onCreate looks up.
 */
package com.vallenix.android.uni.feature.points.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.wallet.WalletApi;
import com.vallenix.android.module.wallet.data.UserWalletBean;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.uni.R;

/**
 * The user's points ("/my/points", the wallet's coin mall and the punch-clock awards): the count
 * the wallet holds.
 */
public class MyPointsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText(R.string.router_my_points_title);
        ListView listView = findViewById(R.id.list_view);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        WalletApi.createApi().userWallet().subscribe(new ApiObserver<BaseRsp<UserWalletBean>>(this) {
            @Override
            public void onData(BaseRsp<UserWalletBean> rsp) {
                UserWalletBean wallet = rsp.getData();
                // A missing wallet or a missing points entry counts as 0 points, so the row still
                // appears, with 0 put into the count string.
                int points = wallet == null || wallet.getPointsEntry() == null
                        ? 0 : wallet.getPointsEntry().getPoints();
                // Clearing first keeps exactly one row even if onData is delivered more than once.
                adapter.clear();
                adapter.add(getString(R.string.router_my_points_count, points));
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.router_list_activity;
    }
}
