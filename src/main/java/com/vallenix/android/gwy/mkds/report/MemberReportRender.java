/*
 * Shows a member-report banner in a report screen and keeps it in step with membership info loaded
 * into a LiveData holder. createView hides the banner, stores the Data, observes the holder and
 * starts a load. Each value posted to the holder binds the banner with the current Data and shows
 * it. refreshBanner swaps the Data and loads again into the same holder. Tapping the bound entry
 * opens the member report URL in the in-app browser route.
 */
package com.vallenix.android.gwy.mkds.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.gwy.question.exercise.report.ReportRender;
import com.vallenix.android.mkds.view.JamMemberReportBanner;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LifecycleOwner;
import unnamed.RouteRequest;
import unnamed.Router;

public class MemberReportRender extends ReportRender<MemberReportRender.Data> {

    JamMemberReportBanner banner;
    private MutableLiveData<JamMemberReportBanner.MemberInfo> memberInfoHolder = new MutableLiveData<>();
    /**
     * Read by the observer when a value arrives, not captured when it is registered, so it
     * reflects the last createView or refreshBanner call.
     */
    private Data currentData;

    public static class Data extends BaseData {
        public String tiCourse;
        public String memberReportUrl;

        public Data(String tiCourse, String memberReportUrl) {
            this.tiCourse = tiCourse;
            this.memberReportUrl = memberReportUrl;
        }
    }

    public MemberReportRender(Context context,
                              LifecycleOwner host, ViewGroup container) {
        super(context, host, container);
    }

    @Override
    public View createView(Data data) {
        // The banner is created once and reused, so repeated createView calls return the same
        // view.
        if (banner == null) {
            banner = new JamMemberReportBanner(context);
        }
        // Stays hidden until member info arrives; bindMemberInfo is what makes it visible.
        banner.setVisibility(View.GONE);
        currentData = data;
        // Rebinding uses the latest Data, from this call or a later refreshBanner, which pushes
        // into the same holder, so it reaches this observer.
        memberInfoHolder.observe(params, m -> bindMemberInfo(currentData, m));
        JamMemberReportBanner.loadMemberInfo(data.tiCourse, memberInfoHolder);
        return banner;
    }

    private void bindMemberInfo(Data d, JamMemberReportBanner.MemberInfo info) {
        // The click action captures d, so the URL it opens is the one from the Data bound at this
        // moment, even if a later refresh swaps the Data.
        banner.bindEntry(d.tiCourse,
                info.memberType,
                info.isMember,
                info.trialCount, () -> openMemberReport(d));
        banner.setVisibility(View.VISIBLE);
    }

    private void openMemberReport(Data d) {
        // Routes to the browser path with the report URL and hasTitleBar set to false.
        RouteRequest request = new RouteRequest.RouteRequestBuilder()
                .setUrl("/browser")
                .putParam("url", d.memberReportUrl)
                .putParam("hasTitleBar", false)
                .build();
        Router.getInstance().open(context, request);
    }

    public void refreshBanner(Data d) {
        currentData = d;
        JamMemberReportBanner.loadMemberInfo(d.tiCourse, memberInfoHolder);
    }
}
