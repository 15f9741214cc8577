/*
 * Loads user orders for PagingViewModel in pages of five, with the server's next id as the cursor.
 * The first page zips the order stats with the first order page and may put the stat first; later
 * pages fetch orders only. Both mappers store the response's next id in a field that nextKey
 * returns, so the next cursor comes from the last page that was mapped.
 */
package unnamed;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.pay.api.PayApi;
import com.vallenix.android.module.pay.data.PagingResponse;
import com.vallenix.android.module.pay.orderlist.OrderStat;
import com.vallenix.android.module.pay.orderlist.UserOrder;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.Observable;

public class UserOrderLoader extends PagingViewModel<BaseData, Long> {

    private long nextId;

    public UserOrderLoader() {
        super(5);
    }

    @Override
    protected void loadPage(Long key, int pageSize, ResultCallback<BaseData> callback) {
        // Both observables are built on every call, but the stat one is subscribed only through
        // the first page's zip.
        Observable<BaseRsp<OrderStat>> stat = PayApi.create().getUserOrderStat();
        Observable<PagingResponse<UserOrder>> orderPage = PayApi.create().getUserOrders(key, pageSize);

        Observable queryObs;

        // A positive key means a later page, which fetches orders only. Key 0 from initialKey()
        // is the first page.
        if (key > 0) {
            queryObs = orderPage.map(this::convertPage);
        } else {
            // A failed stat call becomes an empty BaseRsp, so only an order failure reaches
            // handleError on the first page.
            queryObs = Observable.zip(
                    stat.onErrorReturnItem(new BaseRsp<>()),
                    orderPage,
                    this::mergePage
            );
        }
        queryObs.subscribe(new ApiObserverNew<List<BaseData>>() {
            @Override
            public void onData(List<BaseData> data) {
                callback.onSuccess(data);
            }

            @Override
            public void handleError(Throwable e) {
                // Runs the observer's default error handling before reporting to the paging
                // callback.
                super.handleError(e);
                callback.onError(e);
            }
        });
    }

    private List convertPage(PagingResponse<UserOrder> userOrderPagingResponse) throws Exception {
        // nextKey() returns the value stored here, so the page must be mapped before the next
        // cursor is read.
        nextId = userOrderPagingResponse.getNextId();
        return new ArrayList<>(userOrderPagingResponse.getDatas());
    }

    private List mergePage(BaseRsp<OrderStat> orderStatBaseRsp,
                           PagingResponse<UserOrder> userOrderPagingResponse) throws Exception {
        nextId = userOrderPagingResponse.getNextId();
        List response = new ArrayList<BaseData>();
        // The stat is shown only when it succeeded, has data and a final pay count above zero; a
        // count of 0 shows the orders alone.
        if (orderStatBaseRsp.isSuccess() &&
                orderStatBaseRsp.getData() != null &&
                orderStatBaseRsp.getData().getFinalPayCount() > 0) {
            response.add(orderStatBaseRsp.getData());
        }
        // Orders are added only for code 1; any other code gives just the stat or an empty list,
        // with no error raised.
        if (userOrderPagingResponse.getCode() == 1) {
            response.addAll(userOrderPagingResponse.getDatas());
        }
        return response;
    }

    @Override
    protected Long initialKey() {
        return 0L;
    }

    @Override
    protected Long nextKey(Long currentCursor,
                              List<BaseData> pageData) {
        return nextId;
    }
}
