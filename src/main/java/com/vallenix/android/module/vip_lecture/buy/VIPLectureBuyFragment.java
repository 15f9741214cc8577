/*
 * Shows one VIP lecture content set as a scrolling sales list with a price bar and buy button.
 * onActivityCreated injects contentSet and entrySource from the arguments, fills the list and the
 * price area, and links list scrolling to the host's title bar and status bar style. The buy
 * button routes to product selection with request code 100, which
 * VIPLectureBuyActivity.onActivityResult handles. Hiding the page pauses any videos in the list.
 */
package com.vallenix.android.module.vip_lecture.buy;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.vip_lecture.R;
import com.vallenix.android.module.vip_lecture.buy.data.VIPLectureContentSet;
import com.vallenix.android.module.vip_lecture.buy.data.VIPLectureProductInfo;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.ViewEffects;
import unnamed.SalesViewHelper;
import unnamed.FormatUtils;
import unnamed.SaleStateHelper;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.WindowUtils;
import unnamed.DensityUtils2;
import unnamed.StringUtils2;

public class VIPLectureBuyFragment extends FbFragment {

    @RequestParam
    private VIPLectureContentSet contentSet;

    @RequestParam
    private String entrySource;

    @BindView(R.id.price)
    TextView priceView;
    @BindView(R.id.promotion_slogan)
    TextView promotionSloganView;
    @BindView(R.id.sale_info)
    TextView saleInfoView;
    @BindView(R.id.buy)
    TextView buyView;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vip_lecture_buy_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity fragmentActivity = getActivity();
        // Without a host activity, all setup is skipped, including argument injection and data
        // binding.
        if (fragmentActivity == null) {
            return;
        }

        // Must run before bindContentSet, because contentSet and entrySource are only set from the
        // arguments here.
        Router.getInstance().injectBundle(getArguments(), this);
        bindContentSet(contentSet);
        View titleBar = fragmentActivity.findViewById(R.id.title_bar);
        Window window = fragmentActivity.getWindow();
        // The title bar and window are captured once, and each scroll offset then restyles them.
        ViewEffects.addScrollOffsetListener(fragmentActivity, recyclerView, (height) -> applyTitleBarStyle(titleBar, window, height));
    }

    private static void applyTitleBarStyle(View titleView, Window window, Integer height) {
        // Scrolling past dpToPx(150) switches to dark mode, with a 0x26000000 tint (black at alpha
        // 0x26) and a dark status bar. At or below it, the tint is white with a light status bar.
        boolean isDarkMode = height > DensityUtils2.dpToPx(150.0F);
        // isNotTabLayout is passed to applyTint as a view filter that is false only for TabLayout
        // views.
        ViewEffects.applyTint(titleView, isDarkMode ? 0x26000000 : Color.WHITE, (view) -> isNotTabLayout(view));
        if (isDarkMode) {
            WindowUtils.setDarkStatusBar(window);
        } else {
            WindowUtils.setLightStatusBar(window);
        }
    }

    private static Boolean isNotTabLayout(View view) {
        return !(view instanceof TabLayout);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Videos are paused when the page is hidden, but nothing resumes them when it becomes
        // visible again.
        if(!isVisibleToUser) {
            SalesViewHelper.pauseVideos(recyclerView);
        }
    }

    private void bindContentSet(VIPLectureContentSet contentSet) {
        bindRecyclerView(contentSet);
        bindPriceInfo(contentSet);
    }


    private void bindRecyclerView(VIPLectureContentSet contentSet) {
        SalesViewHelper.setupSalesView(recyclerView, contentSet.getElements());
    }

    private void bindPriceInfo(VIPLectureContentSet contentSet) {
        priceView.setText(FormatUtils.formatPriceRange(contentSet.getFloorPrice(), contentSet.getTopPrice()));
        // An empty slogan hides the view with GONE, so it takes no space; otherwise the text is
        // set and the view is shown.
        if (StringUtils2.isEmpty(contentSet.getPromotionSlogan())) {
            promotionSloganView.setVisibility(View.GONE);
        } else {
            promotionSloganView.setText(contentSet.getPromotionSlogan());
            promotionSloganView.setVisibility(View.VISIBLE);
        }
        // The sale text comes from status, limit, sales, the current time and the sale window,
        // with 31 and a newline passed through as given.
        saleInfoView.setText(SaleStateHelper.buildSaleText(contentSet.getSaleStatus(), contentSet.getSalesLimit(), contentSet.getSales(),
                System.currentTimeMillis(), contentSet.getStartSaleTime(), contentSet.getStopSaleTime(),
                31, "\n"));
        // The button state uses the same limit, sales and sale window values as the text above.
        SaleStateHelper.updateButtonState(contentSet.getSalesLimit(), contentSet.getSales(), contentSet.getStartSaleTime(), contentSet.getStopSaleTime(), buyView);
        // The listener captures the content set passed in, so a click routes with that set's title
        // and products.
        buyView.setOnClickListener((view) -> onBuyClick(contentSet, view));
    }

    private void onBuyClick(VIPLectureContentSet contentSet, View view) {
        openProductSelect(contentSet.getSaleTitle(), contentSet.getContents());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void openProductSelect(String saleTitle, List<VIPLectureProductInfo> contents) {
        RouteRequest routeRequest = new RouteRequest.RouteRequestBuilder()
                .setUrl("/vip_lecture/product/select")
                .putParam("saleTitle", saleTitle)
                .putParam("contents", contents)
                .putParam("entrySource", entrySource)
                .setRequestCode(100)
                .setAnim(R.anim.pay_anim_empty, R.anim.pay_anim_empty)
                .build();
        Router.getInstance().open(getActivity(), routeRequest);
    }
}
