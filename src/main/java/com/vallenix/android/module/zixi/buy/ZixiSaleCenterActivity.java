/*
 * Customizes the generic sale-center screen for the study-room product. Its history action loads
 * the user's rooms for the current course, titles them, and opens a room's home screen with its id
 * when tapped. The FAQ page is the QA-center page with the course added as its prefix parameter.
 * Guides always load under one fixed key, whatever course the caller passes. The guides' pay link
 * is replaced with the study-room pay route, which carries source only when it is non-empty.
 */
package com.vallenix.android.module.zixi.buy;

import android.content.Intent;
import android.text.TextUtils;

import com.vallenix.android.business.salecenter.SaleCentersActivity;
import com.vallenix.android.business.salecenter.data.GuideCenter;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.zixi.apis.ZixiKeApi;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.RspObserver;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.zixi.common.data.ZixiBriefInfo;

import java.util.List;

import unnamed.ApiHosts;
import unnamed.HistoryAction;
import io.reactivex.Observable;
import unnamed.QueryParams;
import unnamed.RouteRequest;
import unnamed.Router;

public class ZixiSaleCenterActivity extends SaleCentersActivity {
    /**
     * Built once when the class loads; getDefaultFaqUrl adds the prefix parameter on each call.
     */
    private static final String qaCenterUrl = ApiHosts.getBaseUrl() + "/depot/vallenix-qa-center/index.html?type=jpzxs";
    @RequestParam
    private String source;

    @Override
    public HistoryAction<ZixiBriefInfo> getHistoryAction() {
        return new HistoryAction<ZixiBriefInfo>() {
            @Override
            public Observable<List<ZixiBriefInfo>> loadItems() {
                // Each response is unwrapped to its data list; tiCourse is inherited from the
                // parent activity.
                return ZixiKeApi.create()
                        .getZixiList(tiCourse)
                        .map(BaseRsp::getData);
            }

            @Override
            public String getItemTitle(ZixiBriefInfo item) {
                return item.getTitle();
            }

            @Override
            public void onItemClick(FbActivity from, ZixiBriefInfo item) {
                // roomId makes the home screen open the tapped room, and CLEAR_TOP reuses an
                // existing home instance instead of stacking a new one on top.
                Router.getInstance().open(from, new RouteRequest.Builder()
                        .setUrl("/studyroom/home")
                        .putParam("tiCourse", tiCourse)
                        .putParam("roomId", item.getId())
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .build());
            }

            @Override
            public String getPageTitle() {
                return "我的刷题训练";
            }
        };
    }

    @Override
    public String getDefaultFaqUrl() {
        return QueryParams.setParam(qaCenterUrl, "prefix", tiCourse);
    }

    @Override
    public void loadGuideCenter(String tiCourse, long userId, RspObserver<GuideCenter> observer) {
        // The tiCourse argument is ignored, and "primestudyroom" is always passed up instead.
        super.loadGuideCenter("primestudyroom", userId, observer);
    }

    @Override
    public void bindSaleGuides(List<GuideCenter.SaleGuide> items, String payUrl) {
        if (TextUtils.isEmpty(source)) {
            super.bindSaleGuides(items, String.format("/studyroom/pay?tiCourse=%s", tiCourse));
        } else {
            super.bindSaleGuides(items, String.format("/studyroom/pay?source=%s&tiCourse=%s", source, tiCourse));
        }
    }
}
