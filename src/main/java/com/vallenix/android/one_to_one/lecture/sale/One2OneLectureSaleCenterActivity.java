/*
 * Specializes the shared sale-center screen for one-to-one lectures. It pins the guide-center
 * location and builds the FAQ and pay links from the inherited tiCourse. It also adds a history
 * icon that opens the lecture list. The routed source value goes into both the pay link and the
 * list route.
 */
package com.vallenix.android.one_to_one.lecture.sale;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.vallenix.android.business.salecenter.SaleCentersActivity;
import com.vallenix.android.business.salecenter.data.GuideCenter;
import com.vallenix.android.one_to_one.R;
import com.vallenix.android.retrofit.observer.RspObserver;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.ApiHosts;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ViewBinder;

public class One2OneLectureSaleCenterActivity extends SaleCentersActivity {

    /**
     * Filled from the route request; may be null or empty, in which case the pay link leaves it
     * out.
     */
    @RequestParam
    private String source;

    @Override
    public String getDefaultFaqUrl() {
        return String.format("%s/depot/vallenix-qa-center/index.html?type=one2oneSystem&prefix=%s",
                ApiHosts.getHost(), tiCourse);
    }

    @Override
    public void loadGuideCenter(String pageLocation, long orderProductId, RspObserver<GuideCenter> listener) {
        // The caller's pageLocation is discarded, so guides are requested for the fixed location
        // "one2onelecture".
        super.loadGuideCenter("one2onelecture", orderProductId, listener);
    }

    @Override
    public void bindSaleGuides(List<GuideCenter.SaleGuide> saleGuides, String urlForSale) {
        // urlForSale is ignored. With source "banner" and tiCourse "abc" the link is
        // /sale/center/pay?source=banner&tiCourse=abc, and with an empty source it is
        // /sale/center/pay?tiCourse=abc.
        if(TextUtils.isEmpty(source)){
            super.bindSaleGuides(saleGuides, String.format("/sale/center/pay?tiCourse=%s", tiCourse));
        }else{
            super.bindSaleGuides(saleGuides, String.format("/sale/center/pay?source=%s&tiCourse=%s", source, tiCourse));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the history icon found under the content root and routes its taps to
        // onHistoryClick.
        new ViewBinder(findViewById(R.id.content))
                .setVisibility(R.id.history_icon, View.VISIBLE)
                .setOnClickListener(R.id.history_icon, this::onHistoryClick);
    }

    private void onHistoryClick(View view){
        // 上课记录
        Router.getInstance().open(getSelf(), new RouteRequest.Builder()
                .setUrl(String.format("/%s/one2one/lecture/list", tiCourse))
                .putParam("tiCourse", tiCourse)
                .putParam("entrySource", source)
                .build());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
