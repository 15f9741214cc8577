/*
 * Adapts the generic sale-centers screen to shuatiban. The guide center always loads for the fixed
 * course "primeshuati", and guides link to the shuatiban pay route carrying tiCourse plus source
 * when one is present. The history action pulls every page of prime shuati items and opens the
 * home screen for the chosen item. Its loader makes blocking network calls inside
 * Observable.create, so the subscribing thread waits until all pages have arrived.
 */
package com.vallenix.android.module.shuatiban.buy;

import android.content.Intent;
import android.text.TextUtils;

import com.vallenix.android.business.salecenter.SaleCentersActivity;
import com.vallenix.android.business.salecenter.data.GuideCenter;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.shuatiban.apis.STBKeApi;
import com.vallenix.android.module.shuatiban.common.ShuatiItem;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.RspObserver;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.LinkedList;
import java.util.List;

import unnamed.CollectionUtils2;
import io.reactivex.Emitter;
import unnamed.HistoryAction;
import io.reactivex.Observable;
import unnamed.RouteRequest;
import unnamed.Router;

public class STBSaleCentersActivity extends SaleCentersActivity {

    @RequestParam
    private String source;

    @Override
    public void loadGuideCenter(String tiCourse, long cityId, RspObserver<GuideCenter> observer) {
        // The tiCourse argument is not used; the request always names "primeshuati".
        super.loadGuideCenter("primeshuati", cityId, observer);
    }

    @Override
    public String getDefaultFaqUrl() {
        // tiCourse is the inherited field, and it fills the prefix query value.
        return String.format("https://www.app.example/depot/qa-center/index.html?type=zxtp&prefix=%s", tiCourse);
    }

    @Override
    public void bindSaleGuides(List<GuideCenter.SaleGuide> saleGuides, String payUrl) {
        // The incoming payUrl is replaced. With source "a" and tiCourse "b" the link is
        // "/shuatiban/pay?source=a&tiCourse=b"; with an empty source it is
        // "/shuatiban/pay?tiCourse=b".
        if (TextUtils.isEmpty(source)) {
            super.bindSaleGuides(saleGuides, String.format("/shuatiban/pay?tiCourse=%s", tiCourse));
        } else {
            super.bindSaleGuides(saleGuides, String.format("/shuatiban/pay?source=%s&tiCourse=%s", source, tiCourse));
        }

    }

    @Override
    public HistoryAction<ShuatiItem> getHistoryAction() {
        return new HistoryAction<ShuatiItem>() {
            @Override
            public Observable<List<ShuatiItem>> loadItems() {
                return Observable.create(this::loadAllItems);
            }

            private void loadAllItems(Emitter<List<ShuatiItem>> subscriber) throws Exception {
                List<ShuatiItem> dst = new LinkedList<>();

                int start = 0;
                int len = 10;
                while (true) {
                    // start counts pages and is multiplied by 10 to form the offset. A new service
                    // is built on each pass, and blockingFirst waits for that page.
                    BaseRsp<List<ShuatiItem>> listRsp = STBKeApi.createApi().getPrimeShuatis(tiCourse, start * 10, len).blockingFirst();
                    // A page with no items ends paging at once.
                    if (CollectionUtils2.isEmpty(listRsp.getData())) {
                        break;
                    }
                    dst.addAll(listRsp.getData());
                    // 当前数量不满len则认为达底
                    if (listRsp.getData().size() < len) {
                        break;
                    }
                    // 已加载数量达到total则认为达底
                    if (listRsp.getTotal() <= dst.size()) {
                        break;
                    }
                    // Example with total 23: the pages hold 10, 10 and 3 items. The third page
                    // stops at the short-page check with 23 collected. With total 20, the total
                    // check stops after the second page and saves one empty request.
                    start++;
                }
                // The whole list is emitted once, then the stream completes. An exception from any
                // request escapes loadAllItems, and Observable.create delivers it as an error.
                subscriber.onNext(dst);
                subscriber.onComplete();
            }

            @Override
            public String getItemTitle(ShuatiItem item) {
                return item.getPrimeShuati().getTitle();
            }

            @Override
            public void onItemClick(FbActivity activity, ShuatiItem item) {
                // Opens home with the item's id as well as tiCourse, clearing activities above an
                // existing home instance.
                Router.getInstance().open(activity, new RouteRequest.Builder()
                        .setUrl("/shuatiban/home")
                        .putParam("tiCourse", tiCourse)
                        .putParam("id", item.getId())
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .build());
            }

            @Override
            public String getPageTitle() {
                return "我的专项突破";
            }
        };
    }
}
