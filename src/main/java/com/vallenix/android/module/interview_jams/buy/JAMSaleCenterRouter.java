/*
 * Invisible trampoline screen that decides where a mock interview purchase link leads. It loads
 * the user's jams for the course and opens the first one marked selected; otherwise it routes to
 * the local buy page, carrying the course and selectedGuideId. A progress dialog covers the
 * request, and the activity finishes once the subscription is disposed.
 */
package com.vallenix.android.module.interview_jams.buy;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.interview_jams.apis.JAMSApi;
import com.vallenix.android.module.interview_jams.prepare.data.UserJam;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.InterviewMockRouter;
import unnamed.RouteRequest;
import unnamed.Router;

public class JAMSaleCenterRouter extends BaseActivity {

    /**
     * Guide id forwarded to the buy page only when no selected jam is found.
     */
    @RequestParam
    private int selectedGuideId;
    @RequestParam
    String tiCourse = "gwyms";

    @Override
    public int getBackgroundColorRes() {
        return android.R.color.transparent;
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested on every API level except 26 (Android 8.0).
        if ((Build.VERSION.SDK_INT != Build.VERSION_CODES.O)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        dialogManager.showProgress(this, "");
        JAMSApi.createApi().getInterviewExams(tiCourse, 0, 2000)
                .subscribe(new ApiObserverNew<BaseRsp<List<UserJam>>>() {
                    @Override
                    public void onData(BaseRsp<List<UserJam>> rsp) {
                        // For jams [A unselected, B selected, C selected], only B is opened, and
                        // the return skips the buy route.
                        if (CollectionUtils2.isNotEmpty(rsp.getData())) {
                            for (UserJam userJam : rsp.getData()) {
                                if (userJam.isSelected()) {
                                    InterviewMockRouter.openMockFromJam(getSelf(), tiCourse, userJam, false);
                                    return;
                                }
                            }
                        }
                        // Reached when the list is empty or none is selected; for example, [A
                        // unselected] sends the user to the buy page.
                        RouteRequest routeRequest = new RouteRequest.Builder()
                                .setUrl("/interview_mock/buy/local")
                                .putParam("tiCourse", tiCourse)
                                .putParam("selectedGuideId", selectedGuideId)
                                .build();
                        Router.getInstance().open(getSelf(), routeRequest);
                    }

                    @Override
                    public void disposeSubscription() {
                        // Dismissal and finish sit here, so the progress dialog is dismissed and
                        // the screen closed whichever branch onData took.
                        super.disposeSubscription();
                        dialogManager.dismissProgress();
                        JAMSaleCenterRouter.this.finish();
                    }
                });
    }
}
