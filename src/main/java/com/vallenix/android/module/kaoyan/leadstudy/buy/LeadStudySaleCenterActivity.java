/*
 * Lead-study sale center built on SaleCentersActivity. It adds a history icon that opens a camp
 * picker, fixes the guide-center prefix, and supplies a lead-study content fragment. Choosing a
 * camp opens that camp's detail page and closes this screen, while the picker's page callback is
 * ignored.
 */
package com.vallenix.android.module.kaoyan.leadstudy.buy;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.vallenix.android.business.salecenter.SaleCentersActivity;
import com.vallenix.android.business.salecenter.data.GuideCenter;
import com.vallenix.android.module.kaoyan.leadstudy.R;
import com.vallenix.android.module.kaoyan.leadstudy.home.data.LeadStudyCamp;
import com.vallenix.android.retrofit.observer.RspObserver;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.KaoyanRouter;
import unnamed.LeadStudyDialogs;
import unnamed.ViewBinder;

public class LeadStudySaleCenterActivity extends SaleCentersActivity {

    @RequestParam
    protected int productId;

    @RequestParam
    protected int onlyShowSelected;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The history icon is looked up inside the content view after super.onCreate. It is made
        // visible, given the lead-study image, and its taps are routed to onHistoryClick.
        new ViewBinder(findViewById(R.id.content))
                .setVisible(R.id.history_icon, true)
                .setImageResource(R.id.history_icon, R.drawable.kaoyan_leadstudy_history_icon)
                .setOnClickListener(R.id.history_icon, this::onHistoryClick);
    }

    private void onHistoryClick(View v) {
        showCampPicker();
        // The tap is reported to the Sensors analytics helper after the dialog has been requested.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    protected void showCampPicker ( ) {
        LeadStudyDialogs.showCampSelectDialog(
                getSelf(), getDialogManager(), tiCourse,
                this::onCampSelected, LeadStudySaleCenterActivity::setCurrentPage
        );
    }

    // Nothing to do when the dialog reports a page
    private static void setCurrentPage(Integer it) {
    }

    private void onCampSelected(LeadStudyCamp camp) {
        KaoyanRouter.openLeadStudyDetailByCamp(this, tiCourse, camp.getId());
        // Finishing here leaves the detail page that was just opened on top.
        finish();
    }

    /**
     * The incoming courseSetPrefix is ignored, so every load uses the fixed prefix with the given
     * productId.
     */
    @Override
    public void loadGuideCenter(String courseSetPrefix, long productId,
                                RspObserver<GuideCenter> rspObserver) {
        super.loadGuideCenter("kaoyanleadlearning", productId, rspObserver);
    }

    @Override
    public String getDefaultFaqUrl() {
        // Returning null means no default FAQ link is supplied.
        return null;
    }

    /**
     * This passes the activity's int productId parameter, not the long id that loadGuideCenter
     * receives.
     */
    @Override
    public Fragment createContentFragment(GuideCenter.SaleGuide saleGuide,
                                          String payUrl, String faqUrl) {
        return LeadStudyContentSPUFragment.newInstance(saleGuide, payUrl,
                faqUrl, productId);
    }

}
