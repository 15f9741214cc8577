/*
 * Adapts the shared sale-center purchase page to manual review. A history action lists the user's
 * past reviews for the inherited `tiCourse`. Tapping one logs an event and opens that review's
 * home page by id. Guide content is always loaded with a fixed source key. The sale guides
 * redirect to the pay route, carrying the `source` request parameter when one is present.
 */
package com.vallenix.android.module.prime_manual.buy;

import android.text.TextUtils;

import com.vallenix.android.business.salecenter.SaleCentersActivity;
import com.vallenix.android.business.salecenter.data.GuideCenter;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.prime_manual.api.PrimeManualKeApi;
import com.vallenix.android.module.prime_manual.history.PrimeManualHistoryItem;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.RspObserver;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.ArrayList;
import java.util.List;

import unnamed.EventPropertyBuilder;
import unnamed.HistoryAction;
import io.reactivex.Observable;
import unnamed.RouteRequest;
import unnamed.Router;

/**
 * 购买页面中添加一个甄选过往选题的列表
 */
public class PrimeManualBuyActivity extends SaleCentersActivity {

    /**
     * Taken from the route's request parameters. This is separate from the source argument that
     * `loadGuideCenter` receives.
     */
    @RequestParam
    private String source;

    @Override
    public HistoryAction<PrimeManualHistoryItem> getHistoryAction() {
        return new HistoryAction<PrimeManualHistoryItem>() {
            @Override
            public Observable<List<PrimeManualHistoryItem>> loadItems() {
                // The response's data is unwrapped, and missing data becomes an empty list, so the
                // history list never receives null.
                return PrimeManualKeApi.create().getUserPrimeManuals(tiCourse)
                        .map((rsp) -> extractData(rsp));
            }

            private List extractData(BaseRsp rsp) throws Exception {
                return rsp.getData() != null ? (List) rsp.getData() : new ArrayList<>();
            }

            @Override
            public String getPageTitle() {
                return "我的精品人工批改";
            }

            @Override
            public void onItemClick(FbActivity activity, PrimeManualHistoryItem item) {
                //点击记录
                EventPropertyBuilder.obtain().put("current_page", "购买页面")
                        .put("element_content", "历史卡片")
                        .track("ky_manualrule_floating_click");
                // The route looks like "/<course>/prime_manual/home" with the item's id as the
                // "id" parameter.
                Router.getInstance().open(getSelf(),
                        new RouteRequest.Builder()
                                .setUrl(String.format("/%s/prime_manual/home", tiCourse))
                                .putParam("id", item.getId())
                                .build());
            }

            @Override
            public String getItemTitle(PrimeManualHistoryItem item) {
                // The item's title comes from its nested manual review.
                return item.getManualReview().getTitle();
            }
        };
    }

    @Override
    public String getDefaultFaqUrl() {
        return String.format("https://www.app.example/depot/qa-center/index.html?type=rgpg&prefix=%s",
                tiCourse);
    }

    @Override
    public void loadGuideCenter(String source, long phase, RspObserver<GuideCenter> observer) {
        // The caller's source is replaced by a fixed key; phase and observer pass through
        // unchanged.
        super.loadGuideCenter("primeshenlunmanualreview", phase, observer);
    }

    @Override
    public void bindSaleGuides(List<GuideCenter.SaleGuide> items, String redirectTo) {
        // `TextUtils.isEmpty` covers both null and "". For course "abc" with source "banner", the
        // redirect is "/abc/prime_manual/pay?source=banner". Without a source, it is
        // "/abc/prime_manual/pay".
        if (TextUtils.isEmpty(source)) {
            super.bindSaleGuides(items, String.format("/%s/prime_manual/pay", tiCourse));
        } else {
            super.bindSaleGuides(items, String.format("/%s/prime_manual/pay?source=%s", tiCourse, source));
        }
    }
}
