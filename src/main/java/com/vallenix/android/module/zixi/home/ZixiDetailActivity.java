/*
 * Shows the detail of one room chosen by roomId from the route path. onCreate hides the history
 * button, shows loading and requests the detail, and a result for request code 1135 requests it
 * again. A successful response is stored in currentDetail and rendered by the base class, while
 * any error shows a toast and finishes the activity.
 */
package com.vallenix.android.module.zixi.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.module.zixi.R;
import com.vallenix.android.module.zixi.apis.ZixiKeApi;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.zixi.common.data.ZixiDetail;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.IoScheduler;
import unnamed.MainScheduler;

public class ZixiDetailActivity extends BaseZixiDetailActivity {
    private boolean loaded = false;

    @PathVariable
    long roomId;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // History stays hidden (GONE); its listener only records the click for
        // analytics.
        findViewById(R.id.history).setVisibility(View.GONE);
        findViewById(R.id.history).setOnClickListener(view -> onHistoryClick(view));
        showLoading(true);
        loadDetail(this.roomId);
    }

    private static void onHistoryClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 1135 triggers a reload, and for it the result code and intent are
        // ignored; every other code goes to the base class.
        if (requestCode != 1135) {
            super.onActivityResult(requestCode, resultCode, intent);
        } else {
            loadDetail(this.roomId);
        }
    }

    private void loadDetail(long roomId) {
        // The request is subscribed on IoScheduler and observed on MainScheduler, which is where
        // onData and handleError update views and finish the activity.
        ZixiKeApi.create().zixiDetail(roomId).subscribeOn(IoScheduler.get()).observeOn(MainScheduler.get()).subscribe(new ApiObserverNew<BaseRsp<ZixiDetail>>() {
            @Override
            public void onData(BaseRsp<ZixiDetail> baseRsp) {
                // currentDetail is assigned before renderDetail, so the stored detail and the
                // rendered one are the same object.
                ZixiDetailActivity.this.currentDetail = baseRsp.getData();
                ZixiDetailActivity.this.hideLoading();
                ZixiDetailActivity.this.renderDetail(ZixiDetailActivity.this.currentDetail);
            }

            @Override
            public void handleError(Throwable th) {
                super.handleError(th);
                ToastUtils.showShort(R.string.load_data_fail);
                // A failed load gives no retry: the screen closes after the toast.
                ZixiDetailActivity.this.finish();
            }
        });
    }
}
