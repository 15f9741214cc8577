/*
 * Shows the sale detail of one lecture, taking the prefix and id from the route path and the
 * source, province and initial tab from query parameters. onCreate builds a presenter that owns
 * the view model and drives loading. When the user buys or defers, the presenter calls back and
 * the activity asks the sale center for customer services, then either buys directly or shows a
 * customer-service dialog. Page-open and page-close events go to the remote logger, and the first
 * loaded detail is logged once by a LiveData observer that removes itself. Back presses check the
 * video player first, and activity results go to the presenter first.
 */
package com.vallenix.android.ke.detail;

import android.content.Intent;
import android.os.Bundle;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.salecenter.SaleCenterApi;
import com.vallenix.android.business.salecenter.data.Customer;
import com.vallenix.android.business.salecenter.data.CustomerRequest;
import com.vallenix.android.ke.R;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.videoplayer.FbVideoPlayerView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import unnamed.AliRemoteLogger;
import io.reactivex.Observable;
import unnamed.ApiObserver2;
import unnamed.CollectionUtils;
import unnamed.CollectionUtils2;
import unnamed.CourseEvents;
import unnamed.CustomerServiceDialog;
import unnamed.EventTracker;
import unnamed.IoScheduler;
import unnamed.JsonUtils3;
import unnamed.LecturePurchaseFlow;
import unnamed.LectureDetailPresenter;
import unnamed.LectureDetailView;
import unnamed.LectureSalePriceHelper;
import unnamed.LectureSpuDetailViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import unnamed.MainScheduler;
import unnamed.PageTracker;

public class LectureDetailActivity extends BaseActivity implements LectureDetailView {
    @PathVariable
    private String kePrefix;
    @PathVariable
    private long lectureId;

    /**
     * Fallback for source when neither fb_source nor vallenix_source is given.
     */
    @RequestParam
    private String from = "";
    @RequestParam
    private int courseProvinceId = 0;
    @RequestParam
    private int initialSelectTab = 0;
    /**
     * Read from "fb_source", or from "vallenix_source" when that is the parameter present.
     */
    @RequestParam(value = "fb_source", alternate = "vallenix_source")
    private String source;

    private LectureDetailPresenter detailPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no source parameter, the value of from is used instead, so the presenter and the
        // logs share one value.
        if (CollectionUtils2.isEmpty(source)) {
            source = from;
        }

        detailPresenter = new LectureDetailPresenter(
                this,
                kePrefix,
                source,
                courseProvinceId,
                initialSelectTab,
                new LectureSpuDetailViewModel.LectureForSaleViewModelFactory(kePrefix, lectureId)
        );
        // Both callbacks share handleChosenLecture and differ only in the deferPurchase flag,
        // which later picks the groupon start over a direct purchase.
        detailPresenter.loadDetail(new LectureDetailPresenter.PurchaseCallback() {
            @Override
            public void onPurchase(LectureSPUDetail lectureSPUDetail, LecturePurchaseFlow purchaseFlow, boolean backable) {
                handleChosenLecture(lectureSPUDetail, purchaseFlow, backable, false);
            }

            @Override
            public void onDeferPurchase(LectureSPUDetail lectureSPUDetail, LecturePurchaseFlow purchaseFlow, boolean backable) {
                handleChosenLecture(lectureSPUDetail, purchaseFlow, backable, true);
            }
        }, source, 1);

        // Paired with logEvent(30002), which is sent from onDestroy.
        EventTracker.logEvent(20012001L);
        logEvent(30001);

        PageTracker.addCurrentPageExtra("course", kePrefix);
        PageTracker.addCurrentPageExtra("lecture_id", lectureId);

        // getDetailViewModel delegates to the presenter, so this must stay after the presenter is
        // created above.
        final MutableLiveData<LectureSPUDetail> liveData = getDetailViewModel().getDetailLiveData();
        liveData.observe(this, new Observer<LectureSPUDetail>() {
            @Override
            public void onChanged(LectureSPUDetail lectureSPUDetail) {
                // A failed load emits null, which the presenter reports; a loaded detail has a chosen lecture.
                if (lectureSPUDetail == null) {
                    return;
                }
                // A null emission returns early and leaves the observer attached, so the first
                // non-null detail is the one logged.
                final LectureSPUDetail.LectureForSale chosenLecture = lectureSPUDetail.getChosenLecture();
                CourseEvents.logLectureSaleDetail(kePrefix, chosenLecture, getIntent(), "课程");
                // 只记录首次加载
                liveData.removeObserver(this);
            }
        });
    }

    /**
     * Looks up customer services for the chosen lecture's content type and id on the IO scheduler
     * and handles the reply on the main thread. If the reply has no data or an empty service list,
     * the purchase starts at once: a deferred purchase starts the groupon flow, otherwise
     * purchaseFlow.purchase runs with null and 0.0F. If services are present, a
     * CustomerServiceDialog takes the purchase flow and the backable flag and carries on from
     * there.
     */
    private void handleChosenLecture(LectureSPUDetail lectureSPUDetail, LecturePurchaseFlow purchaseFlow, boolean backable, boolean deferPurchase) {
        requestCustomerService(lectureSPUDetail.getChosenLecture().getContentType(), lectureSPUDetail.getChosenLecture().getId())
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver2<BaseRsp<Customer>>() {
                    @Override
                    public void onNext(BaseRsp<Customer> rsp) {
                        super.onNext(rsp);
                        if (rsp.getData() == null
                                || CollectionUtils.isEmpty(rsp.getData().getCustomerServices())) {
                            //无客服,直接购买
                            if (deferPurchase) {
                                LectureSalePriceHelper.startGroupon(LectureDetailActivity.this, lectureSPUDetail.getChosenLecture(), kePrefix);
                            } else {
                                purchaseFlow.purchase(LectureDetailActivity.this, lectureSPUDetail.getChosenLecture(), null, 0.0F);
                            }
                        } else {
                            //有客服,显示客服选择对话框
                            CustomerServiceDialog customerServiceDialog =
                                    new CustomerServiceDialog(getSelf(), getDialogManager(), backable);
                            customerServiceDialog.show(
                                    lectureSPUDetail,
                                    lectureSPUDetail.getChosenLecture().getContentType(),
                                    lectureSPUDetail.getChosenLecture().getId(),
                                    kePrefix,
                                    purchaseFlow
                            );
                        }
                    }
                });
    }

    /**
     * Protected so subclasses can replace the lookup. The request carries the lecture id, its type
     * and an empty list.
     */
    protected Observable<BaseRsp<Customer>> requestCustomerService(int lectureType, long lectureId) {
        return SaleCenterApi.getInstance().chooseService(CustomerRequest.create(lectureId, lectureType, Collections.emptyList()));
    }

    @Override
    public void onBackPressed() {
        // A full-screen player takes the back press to leave full screen, and only otherwise does
        // the activity handle it.
        FbVideoPlayerView mPlayerView = FbVideoPlayerView.PlayerManager.getInstance().getCurrent();
        if (mPlayerView != null && mPlayerView.isFullScreen()) {
            mPlayerView.exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is released while the activity is still alive, before the close event and
        // the base teardown.
        detailPresenter.release();
        logEvent(30002);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter gets the result first. A false return means it did not consume the result,
        // and only then does the base class see it.
        if (!detailPresenter.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.ke_lecture_detail_activity;
    }

    /**
     * Sends one remote log whose dimension is a JSON snapshot of source, lecture id, prefix and
     * fixed -1 set and course ids. String concatenation turns a null source into "null": with
     * source null and lectureId 7, the dimension holds fb_source "null" and lecture_id "7".
     */
    private void logEvent(int event) {
        final Map<String, String> data = new HashMap<>();
        data.put("fb_source", "" + source);
        data.put("lecture_id", "" + lectureId);
        data.put("lecture_set_id", "-1");
        data.put("course_id", "-1");
        data.put("ke_prefix", kePrefix);
        final String dimension = JsonUtils3.toJson(data);
        // The JSON string is built before clearing, so the dimension keeps the first five entries
        // while the same map is refilled with the timestamp, page id and event id.
        data.clear();

        data.put("ts", "" + System.currentTimeMillis());
        data.put("page_id", "lecture_detail");
        data.put("event_id", String.valueOf(event));
        AliRemoteLogger.getInstance().log("", data, dimension);
    }

    /**
     * Returns the presenter's view model, so calling it before onCreate assigns detailPresenter
     * throws a NullPointerException.
     */
    @Override
    public LectureSpuDetailViewModel getDetailViewModel() {
        return detailPresenter.getDetailViewModel();
    }

    @Override
    public String getPageId() {
        return "lecture.detail";
    }
}
