/*
 * Reuses the OrdersActivity list screen and changes only its title and its data source.
 * createPager supplies a cursor-paged loader that calls PayApi.getFinalOrders. Each response
 * stores the server's next id, and nextKey then hands that id back for the following page.
 */
package com.vallenix.android.module.pay.orderlist;

import android.os.Bundle;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.business.pay.R;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.pay.api.PayApi;
import com.vallenix.android.module.pay.data.PagingResponse;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.ArrayList;
import java.util.List;

import unnamed.PagingViewModel;
import unnamed.ResultCallback;

/**
 * 待支付订单 - 尾款 页面
 */
public class FinalOrdersActivity extends OrdersActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TitleBar) findViewById(R.id.title_bar)).setTitle("待支付订单");
    }

    @Override
    protected PagingViewModel<BaseData, Long> createPager() {
        return new OrderPager();
    }

    /**
     * nextCursor is shared state between loadPage and nextKey. nextKey ignores its arguments, so
     * it must run after the matching page's onData has stored the new cursor.
     */
    static class OrderPager extends PagingViewModel<BaseData, Long> {
        private long nextCursor;

        public OrderPager() {
            super(5);
        }

        @Override
        protected void loadPage(Long cursor, int rows, ResultCallback<BaseData> callback) {
            PayApi.create().getFinalOrders(cursor, rows).subscribe(new ApiObserverNew<PagingResponse<UserOrder>>() {
                @Override
                public void onData(PagingResponse<UserOrder> data) {
                    nextCursor = data.getNextId();
                    // Copying into a new ArrayList turns the List<UserOrder> into the
                    // List<BaseData> that the callback expects.
                    callback.onSuccess(new ArrayList<>(data.getDatas()));
                }

                @Override
                public void handleError(Throwable e) {
                    // The base observer's handling runs first, and only then is the pager told
                    // about the failure through onError.
                    super.handleError(e);
                    callback.onError(e);
                }
            });
        }

        @Override
        protected Long nextKey(Long currentCursor, List<BaseData> loadedItems) {
            return nextCursor;
        }

        @Override
        protected Long initialKey() {
            // The first request starts from cursor 0; every later cursor comes from the server
            // response.
            return 0L;
        }
    }
}
