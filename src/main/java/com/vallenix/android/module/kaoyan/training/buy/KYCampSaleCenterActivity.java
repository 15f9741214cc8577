/*
 * Sale-center page for the camp product. On creation it asks a view model for the user's camps
 * under the current course prefix. Once the list arrives, it turns the title-bar history icon into
 * a "my camps" button, and tapping that button opens a camp switcher dialog. The camp picked there
 * is opened through its own route. Guide-center loading goes to the parent with a fixed course
 * key.
 */
package com.vallenix.android.module.kaoyan.training.buy;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.vallenix.android.business.salecenter.SaleCentersActivity;
import com.vallenix.android.business.salecenter.data.GuideCenter;
import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.module.kaoyan.training.data.CampItem;
import com.vallenix.android.module.kaoyan.training.data.CampList;
import com.vallenix.android.retrofit.observer.RspObserver;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.CampDialogs;
import unnamed.CollectionUtils2;
import unnamed.CourseManager;
import unnamed.DensityUtils2;
import unnamed.MyCampViewModel;
import unnamed.Router;
import androidx.lifecycle.ViewModelProviders;

public class KYCampSaleCenterActivity extends SaleCentersActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this activity, and the observer is tied to the activity
        // lifecycle. Results are delivered to onCampsLoaded only while the page is alive.
        MyCampViewModel myCampViewModel = ViewModelProviders.of(this).get(MyCampViewModel.class);
        myCampViewModel.getCampList().observe(this, this::onCampsLoaded);
        myCampViewModel.loadCamp(CourseManager.getInstance().getCurrentPrefix());
    }

    private void onCampsLoaded(CampList camps) {
        showCampIcon(camps);
    }

    private void showCampIcon(CampList camps) {
        // With no list or no camps of the user's own, the icon keeps whatever state the layout
        // gives it, and no click handler is set.
        if (camps == null || CollectionUtils2.isEmpty(camps.getMyCamps())) {
            return;
        }
        ImageView ic = findViewById(R.id.history_icon);
        ic.setVisibility(View.VISIBLE);
        ic.setImageResource(R.drawable.kycamp_my_courses);
        // Only right padding is added, 15dp converted to pixels for the current screen density.
        ic.setPadding(0, 0, DensityUtils2.dpToPx(15.0f), 0);
        ic.setOnClickListener(v -> onCampIconClick(camps, v));
    }

    private void onCampIconClick(CampList camps, View btn) {
        // The dialog gets the same camp list the icon was built from, and the camp chosen there is
        // opened through openCampRoute. The click is reported to Sensors analytics after the
        // dialog is requested.
        CampDialogs.showCampSwitcherDialog(this, getDialogManager(), camps, -1,
                camp -> openCampRoute(camp), null);
        SensorsDataAutoTrackHelper.trackViewOnClick(btn);
    }

    private void openCampRoute(CampItem camp) {
        Router.getInstance().open(this, camp.getRoute());
    }

    @Override
    public void loadGuideCenter(String tiCourse, long productId, RspObserver<GuideCenter> uiObserver) {
        // The tiCourse argument is ignored; the guide center is always loaded with "kaoyancamp"
        // and the given product id.
        super.loadGuideCenter("kaoyancamp", productId, uiObserver);
    }
}
