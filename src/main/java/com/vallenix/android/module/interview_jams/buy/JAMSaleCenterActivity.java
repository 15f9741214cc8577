/*
 * Sale-center screen for mock interview jams. It always loads the interviewjam guide center and
 * supplies a history action that lists the user's jams and opens the chosen one in the mock
 * interview flow.
 */
package com.vallenix.android.module.interview_jams.buy;

import com.vallenix.android.business.salecenter.SaleCentersActivity;
import com.vallenix.android.business.salecenter.data.GuideCenter;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.interview_jams.apis.JAMSApi;
import com.vallenix.android.module.interview_jams.prepare.data.UserJam;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.RspObserver;

import java.util.List;

import io.reactivex.Observable;
import unnamed.InterviewMockRouter;
import unnamed.SaleHistoryAction;

public class JAMSaleCenterActivity extends SaleCentersActivity {

    @Override
    public String getDefaultFaqUrl() {
        return null;
    }

    @Override
    public void loadGuideCenter(String guideType, long guideId, RspObserver<GuideCenter> callback) {
        // The guideType passed in is ignored and replaced with interviewjam; guideId and callback
        // pass through unchanged.
        super.loadGuideCenter("interviewjam", guideId, callback);
    }

    @Override
    public SaleHistoryAction<UserJam> getHistoryAction() {
        return new SaleHistoryAction<UserJam>() {
            @Override
            public Observable<List<UserJam>> loadItems() {
                // Requests one page of up to 2000 jams from offset 0 and unwraps the BaseRsp to
                // its data list.
                return JAMSApi.createApi().getInterviewExams(tiCourse, 0, 2000).map(BaseRsp::getData);
            }

            @Override
            public String getItemTitle(UserJam data) {
                return data.getInterviewJam().getTitle();
            }

            @Override
            public String getPageTitle() {
                return "我的精品模考";
            }

            @Override
            public void onItemClick(FbActivity activity, UserJam history) {
                // Opens with fromJingpinban false, unlike JpbInterviewJamRouter, whose flag
                // defaults to true.
                InterviewMockRouter.openMockFromJam(activity, tiCourse, history, false);
            }
        };
    }

}
