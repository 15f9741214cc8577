/*
 * Loads coupons page by page with an integer offset key: the first page starts at 0 and each next
 * key is the previous start plus the number of coupons received. The actual request is delegated
 * to a CouponPageSource; StatusCouponSource queries the user's coupons by status, while
 * OrderCouponSource posts an order and asks for coupons that are or are not available for it.
 * loadPage wraps the source call with ApiHelper.fromSupplier and reports either the list or the
 * error to the paging callback.
 */
package unnamed;

import com.vallenix.android.business.pay.data.Coupon;
import com.vallenix.android.module.pay.data.PagingResponse;
import com.vallenix.android.module.pay.data.RequestOrder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CouponPagingLoader extends PagingViewModel<Coupon, Integer> {

    /**
     * Strategy that decides which endpoint and parameters fill each page.
     */
    private final CouponPageSource source;

    public CouponPagingLoader(CouponPageSource source) {
        this.source = source;
    }

    /**
     * Checked exceptions from the source are thrown out of the supplier lambda below.
     */
    private List<Coupon> fetchPage(Integer start, int numItems) throws Exception {
        return source.loadPage(start, numItems);
    }

    @Override
    protected void loadPage(Integer start, int numItems, ResultCallback<Coupon> callback) {
        ApiHelper.fromSupplier(
                () -> fetchPage(start, numItems)
        ).subscribe(
                new ApiObserver2<List<Coupon>>() {
                    @Override
                    public void onNext(List<Coupon> coupons) {
                        // The base observer's handling runs first, then the paging callback
                        // receives the page.
                        super.onNext(coupons);
                        callback.onSuccess(coupons);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onError(e);
                    }
                }
        );
    }

    @Override
    protected Integer nextKey(Integer start, List<Coupon> list) {
        // Offset paging: start 20 with 10 coupons gives 30; an empty page gives back the same
        // start.
        return start + list.size();
    }

    @Override
    protected Integer initialKey() {
        // The first page begins at offset 0.
        return 0;
    }

    /**
     * Loads count coupons beginning at offset start; may throw on request failure.
     */
    public interface CouponPageSource {
        List<Coupon> loadPage(int start, int count) throws Exception;
    }

    // coupon list for different status
    public static class StatusCouponSource implements CouponPageSource {

        /**
         * Sent as the status parameter; status 0 is also the one treated as available below.
         */
        private final int status;

        public StatusCouponSource(int status) {
            this.status = status;
        }

        @Override
        public List<Coupon> loadPage(int start, int count) throws Exception {
            ParamForm params = new ParamForm();
            params.addParam("status", status);
            params.addParam("start", start);
            params.addParam("len", count);

            PagingResponse<Coupon> pagingResponse = ApiHelper.sendRequest(PayApiUrls.userCouponsUrl(),
                    params, new TypeToken<PagingResponse<Coupon>>() {
                    }.getType(), false);
            if (CollectionUtils2.isNotEmpty(pagingResponse.getDatas())) {
                for (Coupon coupon : pagingResponse.getDatas()) {
                    // Coupons from status 0 are flagged available, those from every other status
                    // unavailable.
                    coupon.setAvailable(status == 0);
                }
            }
            // Logged once per list, on the first page of status 0, recording whether any coupon
            // came back.
            if (status == 0 && start == 0) {
                EventTracker.logEvent(40011200L, "优惠券状态", CollectionUtils2.isNotEmpty(pagingResponse.getDatas()) ? "有可用优惠券" : "无可用优惠券");
            }

            return pagingResponse.getDatas();
        }

    }

    // coupon list for order
    public static class OrderCouponSource implements CouponPageSource {

        /**
         * 10 requests available coupons; any other value, such as 11, requests unavailable ones.
         */
        private final int mode;
        private final String kePrefix;
        private final RequestOrder requestOrder;

        public OrderCouponSource(int mode, String kePrefix, RequestOrder requestOrder) {
            this.mode = mode;
            this.kePrefix = kePrefix;
            this.requestOrder = requestOrder;
        }

        @Override
        public List<Coupon> loadPage(int start, int count) throws Exception {
            ParamForm params = new ParamForm();
            params.addParam("available", mode == 10);
            params.addParam("start", start);
            params.addParam("len", count);

            // Paging fields go as form parameters while the order is sent as a JSON body.
            PagingResponse<Coupon> pagingResponse = ApiHelper.postBody(
                    PayApiUrls.contentCouponsUrl(kePrefix),
                    params,
                    JsonUtils3.toJson(requestOrder),
                    new TypeToken<PagingResponse<Coupon>>() {}.getType());

            // Unlike the status source, this logs on every page, not only the first.
            if (mode == 10) {
                EventTracker.logEvent(20013003L, "有可用优惠券", CollectionUtils2.isNotEmpty(pagingResponse.getDatas()) ? "有" : "无");
            } else {
                EventTracker.logEvent(20013003L, "不可用优惠券", CollectionUtils2.isNotEmpty(pagingResponse.getDatas()) ? "有" : "无");
            }

            return pagingResponse.getDatas();
        }

    }
}
