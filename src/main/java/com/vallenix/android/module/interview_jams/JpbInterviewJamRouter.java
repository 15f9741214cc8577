/*
 * Invisible trampoline screen that takes a user interview jam id from the route, fetches that
 * jam's overview and passes it to InterviewMockRouter to open the mock interview. A progress
 * dialog covers the request, and the activity finishes itself once the request's subscription is
 * disposed, so it does not stay on the back stack.
 */
package com.vallenix.android.module.interview_jams;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.interview_jams.apis.JAMSApi;
import com.vallenix.android.module.interview_jams.prepare.data.UserJam;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import unnamed.InterviewMockRouter;

public class JpbInterviewJamRouter extends BaseActivity {

    /**
     * Course prefix passed on to the mock router; it is also accepted under the name tikuPrefix
     * and is gwyms when absent.
     */
    @RequestParam(alternate = "tikuPrefix")
    String tiCourse = "gwyms";

    @PathVariable
    long userInterviewJamId;

    @RequestParam
    boolean fromJingpinban = true;

    @Override
    public int getBackgroundColorRes() {
        return android.R.color.transparent;
    }

    @Override
    public int getLayoutResId() {
        // No layout is inflated; the screen only shows the progress dialog over a transparent
        // background.
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested on every API level except 26 (Android 8.0).
        if ((Build.VERSION.SDK_INT != Build.VERSION_CODES.O)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // A missing path variable leaves the id at 0, so it is rejected here before any request is
        // made.
        if (userInterviewJamId <= 0) {
            ToastUtils.showShort(R.string.illegal_call);
            finish();
            return;
        }
        dialogManager.showProgress(this, "");
        JAMSApi.createApi().getPrepareExamOverview(userInterviewJamId)
                .subscribe(new ApiObserverNew<BaseRsp<UserJam>>(this) {
                    @Override
                    public void onData(BaseRsp<UserJam> userJamBaseRsp) {
                        InterviewMockRouter.openMockFromJam(getSelf(), tiCourse, userJamBaseRsp.getData(), fromJingpinban);
                    }

                    @Override
                    public void disposeSubscription() {
                        super.disposeSubscription();
                        dialogManager.dismissProgress();
                        JpbInterviewJamRouter.this.finish();
                    }
                });
    }
}
