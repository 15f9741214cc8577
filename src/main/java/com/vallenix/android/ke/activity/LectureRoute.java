/*
 * Fetches the lecture's sale detail using the course prefix and lecture id from the route path. It
 * picks the next route from the paid flag and closes itself once the request's subscription is
 * disposed. A progress dialog covers the wait.
 */
package com.vallenix.android.ke.activity;

import android.os.Bundle;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.ke.api.KeApis;
import com.vallenix.android.ke.detail.LectureSPUDetail;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;

import unnamed.Router;

/**
 * Headless: opens a lecture where the user stands with it. A bought lecture opens its episode
 * list, any other its detail (sale) page; then this screen closes.
 */
public class LectureRoute extends BaseActivity {
    @PathVariable
    String kePrefix;
    @PathVariable
    long lectureId;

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
        dialogManager.showProgress(this, "");
        KeApis.getInstance().getLectureDetail(kePrefix, lectureId)
                .subscribe(new ApiObserverNew<BaseRsp<LectureSPUDetail.LectureForSale>>(this) {
                    @Override
                    public void onData(BaseRsp<LectureSPUDetail.LectureForSale> rsp) {
                        // A response with no data counts as unpaid and goes to the detail page.
                        // Example: prefix p and id 42 give /p/lecture/42/episode/list when paid,
                        // otherwise /p/lecture/detail/42.
                        boolean paid = rsp.getData() != null && rsp.getData().isPaid();
                        Router.getInstance().open(getSelf(), paid
                                ? String.format("/%s/lecture/%s/episode/list", kePrefix, lectureId)
                                : String.format("/%s/lecture/detail/%s", kePrefix, lectureId));
                    }

                    @Override
                    public void disposeSubscription() {
                        // Base disposal runs first; the dialog is closed and the screen finished
                        // only afterwards, which ties both to the end of the subscription rather
                        // than to onData.
                        super.disposeSubscription();
                        dialogManager.dismissProgress();
                        LectureRoute.this.finish();
                    }
                });
    }
}
