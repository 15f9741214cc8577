/*
 * Adapts the shared sale center to one-to-one courses. It always loads the guide center under a
 * fixed prefix and builds KYContentSPUFragment pages whose pay route depends on the guide kind.
 * After guides are bound it can drop guides of the other kind and selects the tab for
 * selectedGuideId. The top-right icon either opens the matching course page directly when
 * onlyShowSelected is 1 or pops up a menu with both entries; subclasses set onlyShowSelected and
 * selectedGuideId before calling super.onCreate.
 */
package com.vallenix.android.module.kaoyan.one_to_one.sale;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.business.salecenter.SaleCentersActivity;
import com.vallenix.android.business.salecenter.data.GuideCenter;
import com.vallenix.android.module.kaoyan.one_to_one.R;
import com.vallenix.android.retrofit.observer.RspObserver;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.EventTracker;
import unnamed.One2OneRouter;
import unnamed.SaleGuideChecks;
import unnamed.ViewBinder;

public class KYOne2OneBaseSaleCenterActivity extends SaleCentersActivity {
    /**
     * -1 when the request gives none; passed on to every content fragment.
     */
    @RequestParam
    private int labelMaxLine = -1;
    @RequestParam
    protected int selectedGuideId;
    @RequestParam(alternate = "fb_source", value = "entrySource")
    protected String entrySource;
    /**
     * 1 turns on guide filtering and direct navigation from the icon; any other value keeps every
     * guide and uses the popup.
     */
    @RequestParam
    protected int onlyShowSelected;
    ViewPager viewPager;
    protected ImageView historyIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewPager = findViewById(R.id.view_pager);

        findViewById(R.id.history_icon).setVisibility(View.GONE);
        historyIcon = findViewById(R.id.history_icon);
        historyIcon.setVisibility(View.VISIBLE);
        historyIcon.setImageResource(R.drawable.o2o_my_courses);
        // The 15dp right padding keeps the icon off the screen edge.
        historyIcon.setPadding(0, 0, DensityUtils2.dpToPx(15), 0);
        historyIcon.setOnClickListener(this::onHistoryClick);
    }

    @Override
    public void bindSaleGuides(List<GuideCenter.SaleGuide> saleGuides, String tiCourse) {
        // Filtering runs before super.bindSaleGuides so tabs are built only for the remaining
        // guides, and it removes items from the caller's list itself; if selectedGuideId is of
        // neither kind the list stays as it is.
        if (onlyShowSelected == 1 && CollectionUtils2.isNotEmpty(saleGuides)) {
            if (SaleGuideChecks.isSecondarySaleGuideId(selectedGuideId)) {
                // Walking backwards keeps the indices of unvisited items valid while removing.
                for (int i = saleGuides.size() - 1; i >= 0; i--) {
                    if (SaleGuideChecks.isDefaultSaleGuide(saleGuides.get(i))) {
                        saleGuides.remove(i);
                    }
                }
            } else if (SaleGuideChecks.isDefaultSaleGuideId(selectedGuideId)) {
                for (int i = saleGuides.size() - 1; i >= 0; i--) {
                    if (!SaleGuideChecks.isDefaultSaleGuide(saleGuides.get(i))) {
                        saleGuides.remove(i);
                    }
                }
            }
        }
        super.bindSaleGuides(saleGuides, tiCourse);
        // Picks the first guide whose id matches; if none matches the index stays 0 and no switch
        // is made, so the first tab stays selected.
        if (selectedGuideId > 0 && CollectionUtils2.isNotEmpty(saleGuides)) {
            int selectTabIndex = 0;
            for (int i = 0; i < saleGuides.size(); i++) {
                if (saleGuides.get(i).getId() == selectedGuideId) {
                    selectTabIndex = i;
                    break;
                }
            }
            ViewPager viewPager = findViewById(R.id.view_pager);
            // Index 0 needs no call since the first tab is already current; the pager may also be
            // absent from the layout.
            if (selectTabIndex > 0 && viewPager != null) {
                viewPager.setCurrentItem(selectTabIndex);
            }
        }
    }

    @Override
    public void loadGuideCenter(String tiCourse, long id, RspObserver<GuideCenter> resultHandler) {
        // 忽略传入的课程前缀，固定使用 kaoyanone2one
        super.loadGuideCenter("kaoyanone2one", id, resultHandler);
    }

    @Override
    public Fragment createContentFragment(GuideCenter.SaleGuide saleGuide, String payUrl, String faqUrl) {
        // With prefix "abc" these give "/abc/kaoyanone2one/pay" and
        // "/abc/kaoyanone2one/lecture/pay"; the pay URL handed in is replaced by one of them.
        String defaultPayUrl = String.format("/%s/kaoyanone2one/pay", tiCourse);
        String lecturePayUrl = String.format("/%s/kaoyanone2one/lecture/pay", tiCourse);

        payUrl = SaleGuideChecks.isDefaultSaleGuide(saleGuide) ? defaultPayUrl : lecturePayUrl;
        // The guide's own FAQ URL wins unless it is empty, in which case the one passed in is
        // kept.
        faqUrl = CollectionUtils2.isEmpty(saleGuide.getSaleFAQUrl()) ? faqUrl : saleGuide.getSaleFAQUrl();

        return KYContentSPUFragment.newInstance(tiCourse, saleGuide, payUrl, faqUrl, "kaoyanone2one", labelMaxLine);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getDefaultFaqUrl() {
        return null;
    }

    private void onHistoryClick(View v) {
        // In filtered mode the icon goes straight to the page for the selected guide's kind; for
        // other ids it opens nothing but the click is still tracked.
        if (onlyShowSelected == 1) {
            if (SaleGuideChecks.isDefaultSaleGuideId(selectedGuideId)) {
                One2OneRouter.openMineHome(this, tiCourse, entrySource);
            } else if (SaleGuideChecks.isSecondarySaleGuideId(selectedGuideId)) {
                One2OneRouter.openLectureList(this, tiCourse, entrySource);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // Focusable and outside-touchable with a background set, so a tap outside closes the
        // popup; it is shown 70dp left of the icon.
        PopupWindow popupWindow = new PopupWindow(this);
        View contentView = getLayoutInflater().inflate(R.layout.o2o_courses_entries, null);
        popupWindow.setContentView(contentView);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAsDropDown(v, -DensityUtils2.dpToPx(70), 0);
        new ViewBinder(contentView)
                .setOnClickListener(R.id.o2o, v1 -> onOneToOneEntryClick(popupWindow, v1))
                .setOnClickListener(R.id.o2o_lecture, v1 -> onLectureEntryClick(popupWindow, v1));

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onOneToOneEntryClick(PopupWindow popupWindow, View v1) {
        // Each entry closes the popup before navigating so it is not left over the next screen.
        popupWindow.dismiss();
        One2OneRouter.openMineHome(this, tiCourse, entrySource);
        EventTracker.logEvent(20017002L);
        SensorsDataAutoTrackHelper.trackViewOnClick(v1);
    }

    private void onLectureEntryClick(PopupWindow popupWindow, View v1) {
        popupWindow.dismiss();
        One2OneRouter.openLectureList(this, tiCourse, entrySource);
        SensorsDataAutoTrackHelper.trackViewOnClick(v1);
    }
}
