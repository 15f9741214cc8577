/*
 * Sale-center screen for this module that supplies the base screen with a history list, a fixed
 * guide-center route key, and the pay route its sale guides link to. The list is loaded by paging
 * the lecture-item API for tiCourse inside one Observable, which emits the whole list once.
 * Clicking an item opens the module home route for that lecture. The pay link carries source only
 * when source is non-empty.
 */
package com.vallenix.android.module.jingpinban.buy;

import android.content.Intent;
import android.text.TextUtils;

import com.vallenix.android.business.salecenter.SaleCentersActivity;
import com.vallenix.android.business.salecenter.data.GuideCenter;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.jingpinban.apis.JPBKeApi;
import com.vallenix.android.module.jingpinban.common.PrimeLectureItem;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.RspObserver;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.LinkedList;
import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.RouteRequest;
import unnamed.Router;
import io.reactivex.Observable;
import io.reactivex.Emitter;
import unnamed.HistoryAction;

public class JPBSaleCenterActivity extends SaleCentersActivity {
    @RequestParam
    private String source;

    @Override
    public HistoryAction<PrimeLectureItem> getHistoryAction() {
        return new HistoryAction<PrimeLectureItem>() {
            @Override
            public Observable<List<PrimeLectureItem>> loadItems() {
                // Observable.create runs fetchAll on the subscribing thread; the blocking calls
                // inside it wait there, and an exception thrown by fetchAll reaches the subscriber
                // as onError.
                return Observable.create(this::fetchAll);
            }
    
            // Pages through all items, 10 per request, until a short or empty page or the total is reached
            private void fetchAll(Emitter<List<PrimeLectureItem>> emitter) throws Exception {
                List<PrimeLectureItem> result = new LinkedList<>();
                // The request offset is page * 10 with a limit of 10; for example page 2 asks for
                // items 20 to 29.
                int page = 0;
                while (true) {
                    BaseRsp<List<PrimeLectureItem>> rsp = JPBKeApi.getApi().getPrimeLectureItems(tiCourse, page * 10, 10).blockingFirst();
                    // An empty page ends the loop without adding anything, so an empty first page
                    // gives an empty list.
                    if (CollectionUtils2.isEmpty(rsp.getData())) {
                        break;
                    }
                    result.addAll(rsp.getData());
                    // With a total of 25, the pages hold 10, 10 and 5 items, and the short third
                    // page stops the loop. With a total of 20, the loop stops once result.size()
                    // reaches 20, with no extra request for an empty third page.
                    if (rsp.getData().size() < 10 || rsp.getTotal() <= result.size()) {
                        break;
                    }
                    page++;
                }
                // The list is emitted exactly once, after all paging, followed by completion.
                emitter.onNext(result);
                emitter.onComplete();
            }
    
            @Override
            public String getItemTitle(PrimeLectureItem data) {
                return data.getTitle();
            }
    
            @Override
            public void onItemClick(FbActivity activity, PrimeLectureItem data) {
                // FLAG_ACTIVITY_CLEAR_TOP together with lectureId and tiCourse lets the home route
                // reopen on the chosen lecture.
                RouteRequest request = new RouteRequest.Builder()
                        .setUrl("/jingpinban/home")
                        .putParam("lectureId", data.getId())
                        .putParam("tiCourse", tiCourse)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .build();
                Router.getInstance().open(activity, request);
            }
    
            @Override
            public String getPageTitle() {
                return "我的精品班";
            }
        };
    }
    
    @Override
    public void loadGuideCenter(String route, long id, RspObserver<GuideCenter> callback) {
        // The route argument is ignored, and the base loader always receives the fixed key
        // "primelecture".
        super.loadGuideCenter("primelecture", id, callback);
    }
    
    @Override
    public void bindSaleGuides(List<GuideCenter.SaleGuide> saleGuideList, String ignore) {
        // The incoming link is discarded and rebuilt here. For example, source "abc" and tiCourse
        // "7" give "/jingpinban/pay?source=abc&tiCourse=7"; both values go in as-is, without
        // encoding.
        if (TextUtils.isEmpty(source)) {
            super.bindSaleGuides(saleGuideList, String.format("/jingpinban/pay?tiCourse=%s", tiCourse));
        } else {
            super.bindSaleGuides(saleGuideList, String.format("/jingpinban/pay?source=%s&tiCourse=%s", source, tiCourse));
        }
    }
}
