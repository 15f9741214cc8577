/*
 * Extends the live activity with a report button in the top bar that opens the exercise report
 * route for the current course.
 */
package com.vallenix.android.module.zixi.qa;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.module.video.refact.webrtc.live.LiveActivity;
import com.vallenix.android.module.zixi.R;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.RouteRequest;
import unnamed.Router;

public class LiveQaActivity extends LiveActivity {
    @RequestParam
    String tiCourse;
    @RequestParam
    long exerciseId;

    @Override
    public void initControllers() {
        super.initControllers();
        ViewGroup reportContainer = topBar.getExternalFuncContainer();

        // With attachToRoot set to true, the inflated layout is added to the container, so its
        // button can then be found through reportContainer.
        LayoutInflater.from(this).inflate(R.layout.zixi_qa_report_view, topBar.getExternalFuncContainer(), true);

        View reportBtnLayout = reportContainer.findViewById(R.id.report_btn_container);
        reportBtnLayout.setOnClickListener(v -> openSolution(v));
    }

    private void openSolution(View v) {
        // Builds a URL such as /abc/report from tiCourse and passes exerciseId as a parameter; the
        // click is then reported to the Sensors analytics helper.
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format("/%s/report", tiCourse))
                .putParam("exerciseId", exerciseId)
                .build();
        Router.getInstance().open(this, request);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
