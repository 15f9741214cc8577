/*
 * Routing activity with no content of its own. It fetches an exercise's detail, opens a route
 * chosen by the exercise status, and finishes. kePrefix and exerciseId come from the route path,
 * and tiCourseSetPrefix comes from a query parameter, defaulting to empty. A loading dialog shows
 * while the request runs. On a failed response code or an API error it shows a toast and closes
 * without routing.
 */
package com.vallenix.android.module.interview_qa.student;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.interview_qa.R;
import com.vallenix.android.module.interview_qa.data.ExerciseDetail;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import unnamed.ApiServiceFactory;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.Router;

public class ExerciseRouter extends BaseActivity {
    @PathVariable
    String kePrefix;
    @PathVariable
    long exerciseId;
    @RequestParam
    String tiCourseSetPrefix = "";
    /**
     * Together with the transparent background, the only thing visible while this runs is the
     * loading dialog.
     */
    @Override public int getLayoutResId() {
        return 0;
    }

    @Override
    public int getBackgroundColorRes() {
        return R.color.transparent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getDialogManager().showLoading(this.getSelf(), "");
        // The service's base URL carries kePrefix. The request runs on the IO scheduler and the
        // result is handled on the main thread, where routing and finish happen.
        ApiServiceFactory.getInstance().createService(InterviewQAStudentApis.getKePrefixUrl(kePrefix), InterviewQAStudentApis.class).exerciseDetail(exerciseId)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver<BaseRsp<ExerciseDetail>>() {
                    @Override
                    public void onData(BaseRsp<ExerciseDetail> data) {
                        String formatPath;
                        // Any code other than 1 counts as failure: the server message is toasted
                        // and nothing is opened.
                        if (data.getCode() != 1) {
                            ToastUtils.showShort(data.getMsg());
                            finish();
                            return;
                        }
                        ExerciseDetail exerciseDetail = data.getData();
                        // Statuses 3 to 7 open the correction page and status 2 opens the upload
                        // page. Any other status opens the description page. For example, kePrefix
                        // "abc", exerciseId 42, status 2 and an empty tiCourseSetPrefix give
                        // /abc/mnms/student/exercise/42/upload?tiCourseSetPrefix=.
                        if ( 3 == exerciseDetail.getStatus() || 4 == exerciseDetail.getStatus() || 5 == exerciseDetail.getStatus() || 6 == exerciseDetail.getStatus() || 7 == exerciseDetail.getStatus()) {
                            formatPath = String.format("/%s/interview/qa/student/correction?exerciseId=%s&tiCourseSetPrefix=%s", kePrefix, exerciseId,tiCourseSetPrefix);
                        } else if (2 == exerciseDetail.getStatus()) {
                            formatPath = String.format("/%s/mnms/student/exercise/%s/upload?tiCourseSetPrefix=%s", kePrefix, exerciseId,tiCourseSetPrefix);
                        } else {
                            formatPath = String.format("/%s/mnms/student/exercise/%s/desc?tiCourseSetPrefix=%s", kePrefix, exerciseId,tiCourseSetPrefix);
                        }
                        Router.getInstance().open(getSelf(), formatPath);
                        // Finishing after opening the route keeps this router off the back stack.
                        finish();
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        // Any API exception shows a fixed network-error toast and closes the
                        // screen.
                        ToastUtils.showShort("网络错误");
                        finish();
                    }
                });
    }
}
