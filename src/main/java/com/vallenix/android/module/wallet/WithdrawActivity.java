/*
 * Shows the wallet balance as a single list entry and withdraws all of it on tap. loadBalance
 * fetches the wallet, stores the balance in cents and rebuilds the entry. withdraw sends that
 * stored amount and, on success, shows a toast and calls loadBalance again so the entry shows the
 * new balance. balanceCent is the only state the two share, so a withdraw sends whatever the last
 * load stored.
 */
package com.vallenix.android.module.wallet;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.wallet.data.UserWalletBean;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.uni.R;

import unnamed.NumberUtils;
import unnamed.ToastUtils;

/**
 * Withdrawing the wallet balance ("/wallet/withdraw"; the wallet home opens it only from 1 yuan
 * up): the balance, and one entry that withdraws all of it.
 */
public class WithdrawActivity extends BaseActivity {

    /**
     * Starts at 0 and is set only by loadBalance.
     */
    private int balanceCent;
    private ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText(R.string.router_withdraw_title);
        ListView listView = findViewById(R.id.list_view);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        // Every row triggers the same withdraw, whatever position was tapped.
        listView.setOnItemClickListener((parent, view, position, id) -> withdraw());
        loadBalance();
    }

    private void loadBalance() {
        WalletApi.createApi().userWallet().subscribe(new ApiObserver<BaseRsp<UserWalletBean>>(this) {
            @Override
            public void onData(BaseRsp<UserWalletBean> rsp) {
                UserWalletBean wallet = rsp.getData();
                // A missing wallet or balance entry counts as a balance of 0.
                balanceCent = wallet == null || wallet.getBalanceEntry() == null
                        ? 0 : wallet.getBalanceEntry().getBalanceCent();
                // Cleared first, so each reload leaves exactly one entry instead of adding
                // another.
                adapter.clear();
                // For example, 2500 cents passes through centsToYuan and formatNumber for display,
                // while the raw 2500 is what withdraw later sends.
                adapter.add(getString(R.string.router_withdraw_all,
                        NumberUtils.formatNumber(NumberUtils.centsToYuan(balanceCent))));
            }
        });
    }

    private void withdraw() {
        // Below CENT_SCALE cents the tap returns silently, with no request and no message.
        if (balanceCent < NumberUtils.CENT_SCALE) {
            return;
        }
        // Sends the whole stored balance in cents. Failures go to ApiObserver's default handling,
        // since only onData is overridden.
        WalletApi.createApi().withdraw(balanceCent).subscribe(new ApiObserver<BaseRsp<Boolean>>(this) {
            @Override
            public void onData(BaseRsp<Boolean> rsp) {
                ToastUtils.show(R.string.router_withdraw_done);
                // Reloads rather than setting balanceCent itself, so the entry shows the balance
                // the server reports after the withdrawal.
                loadBalance();
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.router_list_activity;
    }
}
