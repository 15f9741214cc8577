/*
 * Hosts a paged order list. onCreate inserts the list view from LoadListController into the
 * container, builds the pager through the overridable createPager, and wires the adapter. It then
 * binds everything and starts the first load. A handler task redraws the list once a second so the
 * countdown labels stay current, and onDestroy stops it. Cancelling an order first gives
 * EarnestOrderBinder a chance to handle it, and only then falls back to the cancel API.
 */
package com.vallenix.android.module.pay.orderlist;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.pay.R;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.pay.api.PayApi;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.concurrent.TimeUnit;

import unnamed.EarnestOrderBinder;
import unnamed.EventTracker;
import unnamed.LoadListController;
import unnamed.OrderListAdapter;
import unnamed.PagingViewModel;
import unnamed.SpacingItemDecoration;
import unnamed.UserOrderLoader;

public class OrdersActivity extends BaseActivity {

    private PagingViewModel<BaseData, Long> pager;
    private OrderListAdapter adapter;

    private final LoadListController<BaseData, Long, RecyclerView.ViewHolder> listController = new LoadListController<>();

    private final Handler handler = new Handler();
    // 每秒刷新一次列表，更新倒计时
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Removing any pending copy first means repeated posts keep exactly one task queued;
            // otherwise each extra post would add another once-a-second redraw loop.
            handler.removeCallbacks(this);

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            handler.postDelayed(this, TimeUnit.SECONDS.toMillis(1));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewGroup container = findViewById(R.id.container);
        container.addView(listController.createView(getLayoutInflater(), container));

        pager = createPager();
        // The pager must already exist here, because the pager::setAutoRefresh method reference
        // captures the instance at this point and would throw if pager were null.
        adapter = new OrderListAdapter(pager::setAutoRefresh, userOrder -> cancelOrder2(userOrder));
        listController.bindData(this, pager, adapter).refresh();

        ((RecyclerView) findViewById(R.id.list_view))
                .addItemDecoration(new SpacingItemDecoration(-10, 1));

        // Starts the first redraw right away; run then reschedules itself every second until
        // onDestroy removes it.
        handler.post(refreshTask);
    }

    private void cancelOrder2(UserOrder order) {
        // When cancelFinalPayment returns true, the API call is skipped. On a successful API
        // response, only the local status is set to canceled; the list then shows the new label at
        // its next redraw. The event is logged on both paths.
        if (!EarnestOrderBinder.cancelFinalPayment(this, order, null)) {
            PayApi.create().cancelOrder(order.getId()).subscribe(
                    new ApiObserverNew<BaseRsp<Boolean>>(this) {
                        @Override
                        public void onData(BaseRsp<Boolean> data) {
                            order.setStatus(UserOrder.STATUS_CANCELED);
                        }
                    }
            );
        }
        EventTracker.logEvent(40011302L, "选择操作", "取消订单");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for request code 100 reload the list from its first page; all other results go
        // to the base class.
        if (requestCode == 100) {
            if (pager != null) {
                pager.refresh();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // Removing the task before teardown stops the handler from refreshing an adapter that
        // belongs to a destroyed activity.
        handler.removeCallbacks(refreshTask);
        super.onDestroy();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pay_orders_activity;
    }

    /**
     * Subclasses override this to change the data source, as FinalOrdersActivity does. It is
     * called once in onCreate, before the adapter is built.
     */
    protected PagingViewModel<BaseData, Long> createPager() {
        return new UserOrderLoader();
    }
}
