/*
 * Adds a history entry to the inherited sale-center screen and narrows its requests to one-to-one
 * sales. onCreate shows the history icon, and a tap on it opens a drop-down popup with two
 * entries. Each entry dismisses the popup and routes to a page under the current tiCourse. The
 * guide-center request is forced to the "one2onequota" sale ID and the response is cached on the
 * way through. The exchange path passed in for sale guides is replaced by a pay path built from
 * tiCourse and the optional source.
 */
package com.vallenix.android.one_to_one.home;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.vallenix.android.business.salecenter.SaleCentersActivity;
import com.vallenix.android.business.salecenter.data.GuideCenter;
import com.vallenix.android.one_to_one.R;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.RspObserver;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ViewBinder;

public class One2OneSaleCenterActivity extends SaleCentersActivity {

    /**
     * Optional request parameter. When it is set, it is added as a source query to the pay path
     * built in bindSaleGuides.
     */
    @RequestParam
    private String source;

    /**
     * Read from "entrySource" or, failing that, "fb_source", and passed on unchanged to both popup
     * destinations.
     */
    @RequestParam(alternate = "fb_source", value = "entrySource")
    private String entrySource;

    /**
     * Holds the last guide center delivered by loadGuideCenter; it stays null until the first
     * successful response.
     */
    private GuideCenter guideCenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unhides the history icon inside the content view and sends its taps to onHistoryClick.
        new ViewBinder(findViewById(R.id.content))
                .setVisibility(R.id.history_icon, View.VISIBLE)
                .setOnClickListener(R.id.history_icon, v -> onHistoryClick(v));
    }

    private void onHistoryClick(View v) {
        showCoursesEntriesPopup();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void loadGuideCenter(String saleId, long quotaId, RspObserver<GuideCenter> observer) {
        super.loadGuideCenter("one2onequota", quotaId, new RspObserver<GuideCenter>() {
            @Override
            public void onRspSuccess(GuideCenter guideCenter) {
                One2OneSaleCenterActivity.this.guideCenter = guideCenter;
                observer.onRspSuccess(guideCenter);
            }

            @Override
            public void onRspResult(BaseRsp rsp) {
                observer.onRspResult(rsp);
            }

            @Override
            public void onApiException(ApiException e) {
                observer.onApiException(e);
            }
        });
    }

    @Override
    public void bindSaleGuides(List<GuideCenter.SaleGuide> saleGuides, String exchangePath) {
        if (TextUtils.isEmpty(source)) {
            super.bindSaleGuides(saleGuides, String.format("/sale/center/pay?tiCourse=%s", tiCourse));
        } else {
            super.bindSaleGuides(saleGuides, String.format("/sale/center/pay?source=%s&tiCourse=%s", source, tiCourse));
        }
    }

    private void showCoursesEntriesPopup() {
        // The popup is focusable and outside-touchable with a transparent background drawable, so
        // a touch outside it dismisses it. It is anchored below the history icon.
        PopupWindow pw = new PopupWindow(this);
        View popupView = getLayoutInflater().inflate(R.layout.o2o_courses_entries, null);
        pw.setContentView(popupView);
        pw.setFocusable(true);
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pw.showAsDropDown(findViewById(R.id.history_icon));
        // The click handlers receive this popup so they can dismiss it before routing away.
        new ViewBinder(popupView)
                .setOnClickListener(R.id.o2o, v -> onMineEntryClick(pw, v))
                .setOnClickListener(R.id.o2o_lecture, v -> onLectureEntryClick(pw, v));
    }

    /**
     * Opens the "mine" page of the current tiCourse and forwards entrySource, which may be null.
     */
    private void onMineEntryClick(PopupWindow pw, View v) {
        pw.dismiss();
        RouteRequest.Builder builder = new RouteRequest.Builder()
                .setUrl(String.format("/%s/one2one/home/mine", tiCourse))
                .putParam("entrySource", entrySource);
        Router.getInstance().open(this, builder.build());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Unlike the mine entry, this route also passes tiCourse as an explicit parameter alongside
     * the one in the path.
     */
    private void onLectureEntryClick(PopupWindow pw, View v) {
        pw.dismiss();
        RouteRequest.Builder builder = new RouteRequest.Builder()
                .setUrl(String.format("/%s/one2one/lecture/list", tiCourse))
                .putParam("tiCourse", tiCourse)
                .putParam("entrySource", entrySource);
        Router.getInstance().open(this, builder.build());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
