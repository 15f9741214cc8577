/*
 * Acts as a pass-through screen: on creation it makes the status bar transparent, shows loading
 * and fetches the camp product for productId and contentId. When data arrives it opens the product
 * through CampRouter; on an API error it shows a network error toast. Both paths close this
 * activity afterwards.
 */
package com.vallenix.android.module.kaoyan.training.home;

import android.graphics.Color;
import android.os.Bundle;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.module.kaoyan.training.data.CampItem;
import com.vallenix.android.module.kaoyan.training.data.CampProduct;
import com.vallenix.android.module.kaoyan.training.services.CampApis;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import unnamed.CampRouter;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.WindowUtils;

public class KYCampRouteActivity extends BaseActivity {

    @PathVariable
    protected String tiCourse;

    @PathVariable
    protected int productId;
    @RequestParam
    private int contentId;
    /**
     * Forwarded unchanged to CampRouter.
     */
    @RequestParam
    private int selectedGuideId;
    @RequestParam
    private int courseId;

    @Override
    public int getLayoutResId() {
        // Layout id 0 with a transparent background; the only UI this code shows is the loading
        // dialog and the toast.
        return 0;
    }

    @Override
    public int getBackgroundColorRes() {
        return android.R.color.transparent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowUtils.setTransparentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBar(getWindow());

        getDialogManager().showLoading(this, null);
        CampApis.create(tiCourse).product(productId, contentId)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.main())
                .subscribe(new ApiObserver<BaseRsp<CampProduct>>(this) {
                    @Override
                    public void onData(BaseRsp<CampProduct> rsp) {
                        getDialogManager().dismissLoading();
                        // The course prefix and course id come from the returned camp, while
                        // contentId and selectedGuideId come from this activity's request
                        // parameters.
                        CampItem item = rsp.getData().getCamp();
                        CampRouter.openCampProduct(getSelf(), item.getCoursePrefix(),
                                rsp.getData(),
                                contentId,
                                selectedGuideId,
                                item.getCourseId());
                        // Finishing after routing drops this screen from the back stack, so going
                        // back skips it.
                        finish();
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        // The loading dialog is dismissed after the base observer's handling, then
                        // the activity closes.
                        super.onApiException(e);
                        getDialogManager().dismissLoading();
                        ToastUtils.showLong(R.string.network_error);
                        finish();
                    }
                });
    }
}
