/*
 * Shows a lecture SPU detail page. The router fills the annotated fields from the link, and
 * onCreate builds a LectureDetailPresenter around a view model factory keyed by kePrefix and
 * lectureSPUId, then observes that view model's detail. Both purchase callbacks lead to
 * onDetailLoaded, which starts LecturePurchaseHelper. The helper hands details back through
 * updateChosenDetail, which stores one only when the chosen lecture changes. chosenLectureId is
 * shared between the enter and leave events in trackChosenLecture and the final leave event in
 * onDestroy.
 */
package com.vallenix.android.ke.detail;

import android.content.Intent;
import android.os.Bundle;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.ke.R;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.videoplayer.FbVideoPlayerView;

import java.util.HashMap;
import java.util.Map;

import unnamed.AliRemoteLogger;
import unnamed.CollectionUtils2;
import unnamed.CourseEvents;
import unnamed.EventTracker;
import unnamed.JsonUtils3;
import unnamed.LectureDetailPresenter;
import unnamed.LecturePurchaseHelper;
import unnamed.LectureSpuDetailViewModel;
import unnamed.PageTracker;
import unnamed.LecturePurchaseFlow;
import unnamed.SpuDetailViewModelOwner;

public class LectureSPUDetailActivity extends BaseActivity implements SpuDetailViewModelOwner {

    @PathVariable
    private String kePrefix;

    @PathVariable
    private long lectureSPUId;

    /**
     * Filled from a request parameter named either fb_source or vallenix_source.
     */
    @RequestParam(alternate = "vallenix_source", value = "fb_source")
    private String source;

    // source 为空时用作 source
    @RequestParam
    private String from = "";

    @RequestParam
    private int courseProvinceId = 0;

    @RequestParam
    private int initialSelectTab = 0;

    private LectureDetailPresenter presenter;
    /**
     * Id of the lecture last entered. It is 0 until a detail with a chosen lecture arrives, and
     * trackEvent ignores ids of 0 or less.
     */
    private long chosenLectureId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the presenter is built, since the presenter receives source.
        if (CollectionUtils2.isEmpty(source)) {
            source = from;
        }
        (presenter = new LectureDetailPresenter(
                this, kePrefix, source, courseProvinceId,
                initialSelectTab,
                new LectureSpuDetailViewModel.LectureSpuViewModelFactory(kePrefix, lectureSPUId)
        )).loadDetail(new LectureDetailPresenter.PurchaseCallback() {
            @Override
            public void onPurchase(
                    LectureSPUDetail lectureSPUDetail, LecturePurchaseFlow iSource,
                    boolean isForFullReduce) {
                onDetailLoaded(lectureSPUDetail, iSource, isForFullReduce);
            }

            // Deferred purchases are handled exactly like immediate ones.
            @Override
            public void onDeferPurchase(
                    LectureSPUDetail lectureSPUDetail,
                    LecturePurchaseFlow iSource, boolean isForFullReduce) {
                onDetailLoaded(lectureSPUDetail, iSource, isForFullReduce);
            }
        }, source, 2);

        EventTracker.logEvent(20012006L, new Object[0]);
        // Needs presenter assigned above, because getSpuDetailViewModel asks the presenter for the
        // view model.
        LectureSpuDetailViewModel detailViewModel = getDetailViewModel();
        // Two observers on the same LiveData: one keeps chosenLectureId and the enter and leave
        // events current, the other logs the detail view.
        detailViewModel.getDetailLiveData().observe(this, this::trackChosenLecture);
        detailViewModel.getDetailLiveData().observe(this, this::openLectureDetail);

        PageTracker.addCurrentPageExtra("course", kePrefix);
        PageTracker.addCurrentPageExtra("lecture_id", lectureSPUId);
        // lecture_id and spu_id both carry the SPU id.
        PageTracker.addCurrentPageExtra("spu_id", lectureSPUId);
    }

    private void trackChosenLecture(LectureSPUDetail detail) {
        if (detail == null) {
            return;
        }
        // Switching from lecture 12 to 15 sends 30002 for 12, then 30001 for 15. For the first
        // chosen lecture chosenLectureId is 0, so only 30001 is sent.
        if (detail.getChosenLecture() != null) {
            // 离开上一个选中的课程，进入新选中的课程
            trackEvent(30002, chosenLectureId);
            chosenLectureId = detail.getChosenLecture().getId();
            trackEvent(30001, chosenLectureId);
        }
    }

    private void openLectureDetail(LectureSPUDetail spuDetail) {
        if (spuDetail == null) {
            return;
        }

        // A chosen lecture is logged as a lecture sale detail; otherwise the detail is logged as a
        // standard course detail.
        if (spuDetail.isHasChosenLecture() && spuDetail.getChosenLecture() != null) {
            CourseEvents.logLectureSaleDetail(
                    kePrefix,
                    spuDetail.getChosenLecture(),
                    getIntent(),
                    "规格化课程"
            );
        } else {
            CourseEvents.logStandardCourseDetail(kePrefix, spuDetail, getIntent());
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full-screen video, and closes the page only when no current player is
        // full screen.
        FbVideoPlayerView me = FbVideoPlayerView.PlayerManager.getInstance().getCurrent();
        if (me != null && me.isFullScreen()) {
            me.exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        presenter.release();
        // Closes the last enter event; nothing is sent if no lecture was ever chosen, because
        // chosenLectureId is still 0.
        trackEvent(30002, chosenLectureId);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter sees the result first, and the base class gets it only when the presenter
        // returns false.
        if (!presenter.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.ke_lecture_detail_activity;
    }

    private void onDetailLoaded(LectureSPUDetail detail, LecturePurchaseFlow source,
                                boolean isForFullReduce) {
        new LecturePurchaseHelper(
                this, dialogManager,
                this::updateChosenDetail, isForFullReduce
        ).start(detail, kePrefix, source);

        // The purchase event is not logged for full-reduce purchases.
        if (!isForFullReduce) {
            EventTracker.logEvent(20012011L, new Object[0]);
        }

    }

    /**
     * Returns Void so it can be passed as the helper's callback; it always returns null.
     */
    private Void updateChosenDetail(LectureSPUDetail detail) {
        if (detail != null && detail.isHasChosenLecture()) {
            LectureSpuDetailViewModel detailViewModel = getDetailViewModel();
            // Stores the detail when the stored value or either chosen lecture is missing, or when
            // the chosen ids differ. For example, a stored id of 15 and a new id of 15 skips the
            // write, while a new id of 16 replaces it.
            if (detailViewModel.getDetailLiveData().getValue() == null ||
                    detailViewModel.getDetailLiveData().getValue().getChosenLecture() == null
                    || detail.getChosenLecture() == null
                    || detailViewModel.getDetailLiveData().getValue().getChosenLecture().getId() != detail
                    .getChosenLecture().getId()) {
                detailViewModel.setDetail(detail);
            }
        }

        return null;
    }

    private LectureSpuDetailViewModel getDetailViewModel() {
        return getSpuDetailViewModel();
    }

    private void trackEvent(int who, long lectureId) {
        if (lectureId <= 0) {
            return;
        }

        Map<String, String> map;
        map = new HashMap<>();
        // String concatenation turns a null source into the text null.
        map.put("fb_source", source + "");

        map.put("lecture_id", lectureId + "");
        map.put("lecture_set_id", "-1");
        map.put("course_id", "-1");
        map.put("ke_prefix", kePrefix);
        // The params are serialized before the map is cleared and reused for the header fields, so
        // this order matters.
        String params = JsonUtils3.toJson(map);

        map.clear();
        map.put("ts", System.currentTimeMillis() + "");
        map.put("page_id", "lecture_detail");
        map.put("event_id", String.valueOf(who));
        AliRemoteLogger.getInstance().log("", map, params);
    }

    @Override
    public LectureSpuDetailViewModel getSpuDetailViewModel() {
        return presenter.getDetailViewModel();
    }

    @Override
    public String getPageId() {
        return "lecture.detail";
    }
}
