/*
 * Adds a quota strip to the shared sale-center content page when the sale guide is the default
 * guide. newInstance packs the guide as JSON, pay URL, label line limit, course prefix and an
 * isOne2One flag derived from the guide into the arguments, which the request-param fields read.
 * When the flag is set, onActivityCreated adds the quota layout, looks up its views, ties the
 * strip's position to list scrolling and requests the total quota. showQuota then renders either
 * the available time with a reservation button or a buy-first message without one.
 */
package com.vallenix.android.module.kaoyan.one_to_one.sale;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.salecenter.ContentSPUFragment;
import com.vallenix.android.business.salecenter.data.GuideCenter;
import com.vallenix.android.module.kaoyan.one_to_one.R;
import com.vallenix.android.one_to_one.One2OneKeApis;
import com.vallenix.android.one_to_one.quota.TotalQuota;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.JsonUtils3;
import unnamed.PercentFormatter;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.SaleGuideChecks;
import unnamed.ViewEffects;

public class KYContentSPUFragment extends ContentSPUFragment {
    @RequestParam
    private String tiCourse;
    @RequestParam
    private boolean isOne2One;

    RecyclerView recyclerView;
    ViewGroup quotaContainer;
    TextView quotaText;
    TextView reservationButton;

    /**
     * isOne2One is computed from the guide here, not taken from the caller.
     */
    static KYContentSPUFragment newInstance(String tiCourse, GuideCenter.SaleGuide saleGuide, String payUrl, String faqUrl, String guideEntry, int labelMaxLine) {
        Bundle bundle = new Bundle();
        bundle.putString("saleGuide", JsonUtils3.toJson(saleGuide));
        bundle.putString("payUrl", payUrl);
        bundle.putInt("labelMaxLine", labelMaxLine);
        bundle.putString("tiCourse", tiCourse);
        bundle.putBoolean("isOne2One", SaleGuideChecks.isDefaultSaleGuide(saleGuide));
        KYContentSPUFragment fragment = new KYContentSPUFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The quota views are looked up only in this branch, so setQuotaTranslationY and showQuota
        // depend on it having run.
        if (isOne2One) {
            // The root is passed for layout params only; the view is added by hand on the next
            // line.
            View contentView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.o2o_sale_quota_view, (ViewGroup) getView(), false);
            ((ViewGroup) getView()).addView(contentView);
            recyclerView = getView().findViewById(R.id.recycler_view);
            quotaContainer = getView().findViewById(R.id.quota_container);
            quotaText = getView().findViewById(R.id.quota);
            reservationButton = getView().findViewById(R.id.reservation);

            // Each reported scroll offset moves the strip, so it slides with the list.
            ViewEffects.addScrollOffsetListener(getActivity(), recyclerView, this::setQuotaTranslationY);
            showDefaultSale();
        }
    }

    private void setQuotaTranslationY(Integer offset) {
        // Negated so the strip moves up as the list scrolls, e.g. an offset of 30 px moves it up
        // 30 px.
        quotaContainer.setTranslationY(-offset);
    }

    private void showQuota(TotalQuota totalQuota) {
        // A missing quota leaves the strip as it was.
        if (totalQuota == null) {
            return;
        }
        quotaContainer.setVisibility(View.VISIBLE);
        // A positive quota shows the formatted amount left-aligned with a button to the quota
        // page; zero or less shows a centered buy-first message and hides the button.
        if (totalQuota != null && totalQuota.getTotalQuota() > 0) {
            quotaText.setText(String.format("你有%s的时长可用", PercentFormatter.format(totalQuota.getTotalQuota())));
            quotaText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            reservationButton.setOnClickListener(this::onOnlineKefuClick);
            reservationButton.setVisibility(View.VISIBLE);
        } else {
            quotaText.setGravity(Gravity.CENTER);
            quotaText.setText("您暂无时长可用，请先购买再预约");
            reservationButton.setVisibility(View.GONE);
        }
    }

    private void onOnlineKefuClick(View v) {
        // Opens the user's quota page for this course prefix.
        Router.getInstance().open(getActivity(), new RouteRequest.Builder()
                .setUrl(String.format("/%s/one2one/quota/mine", tiCourse))
                .putParam("tiCourse", tiCourse)
                .build());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void showDefaultSale() {
        One2OneKeApis.getApi().getTotalQuota(tiCourse)
                .subscribe(new ApiObserverNew<BaseRsp<TotalQuota>>(this) {
                    @Override
                    public void onData(BaseRsp<TotalQuota> baseRsp) {
                        showQuota(baseRsp.getData());
                    }
                });
    }
}
