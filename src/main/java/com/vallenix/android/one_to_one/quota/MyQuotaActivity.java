/*
 * Shows the user's one-to-one quota for a course. On create it fetches MyQuota for tiCourse, then
 * fills one container with a row per subject and another with numbered usage notes. A failed or
 * unsuccessful load shows a toast and closes the screen. Each navigation, from the title bar's
 * right button and from each row's reserve or buy action, puts tiCourse in the route path,
 * forwards entrySource and logs its own tracking event.
 */
package com.vallenix.android.one_to_one.quota;

import android.os.Bundle;
import android.view.ViewGroup;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.one_to_one.One2OneKeApis;
import com.vallenix.android.one_to_one.R;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import unnamed.ApiObserver2;
import unnamed.EventTracker;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.UiHelper;

public class MyQuotaActivity extends BaseActivity {
    /**
     * Read from the route path or query, and used both for the API call and for every route URL
     * built here.
     */
    @PathVariable
    @RequestParam
    private String tiCourse;
    /**
     * Passed on unchanged as entrySource to each screen opened from here.
     */
    @RequestParam
    String entrySource;

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.subject_quota_container)
    ViewGroup subjectQuotaContainer;
    @BindView(R.id.qa_container)
    ViewGroup qaContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // titleBar is dereferenced here, so it must be bound by the time super.onCreate returns.
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                // The right title-bar button opens the one-to-one mine page for this course.
                RouteRequest routeRequest = new RouteRequest.Builder()
                        .setUrl(String.format("/%s/one2one/home/mine", tiCourse))
                        .putParam("tiCourse", tiCourse)
                        .putParam("entrySource", entrySource)
                        .build();
                Router.getInstance().open(getSelf(), routeRequest);
                EventTracker.logEvent(20017061L);
            }
        });
        loadQuota();
        EventTracker.logEvent(20017058L);
    }

    private void loadQuota() {
        // The request runs on the IO scheduler and delivers on the main scheduler, so showQuota
        // can touch views directly.
        One2OneKeApis.getApi().getMyQuota(tiCourse)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserver2<BaseRsp<MyQuota>>() {
                    @Override
                    public void onNext(BaseRsp<MyQuota> rsp) {
                        onRspResult(rsp);
                    }

                    private void onRspResult(BaseRsp<MyQuota> rsp) {
                        // The base observer sees the response before it is checked here.
                        super.onNext(rsp);
                        // A null response and one that reports failure end the same way: a toast,
                        // the screen closes, and no rows are drawn.
                        if (rsp == null || !rsp.isSuccess()) {
                            ToastUtils.showShort("加载失败");
                            finish();
                            return;
                        }
                        showQuota(rsp.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends the same way as an unsuccessful response.
                        super.onError(e);
                        ToastUtils.showShort("加载失败");
                        finish();
                    }
                });
    }

    /**
     * Rows are appended without clearing either container. Both lists in quota must be non-null,
     * since each one is iterated directly.
     */
    private void showQuota(final MyQuota quota) {
        for (SubjectQuota subjectQuota : quota.getConsumableBenefits()) {
            MyQuotaSubjectItemView myQuotaSubjectItemView = new MyQuotaSubjectItemView(getSelf());
            // Reserve opens the time picker for the tapped row's subject. Buy opens the course
            // home and does not use which row was tapped.
            myQuotaSubjectItemView.bindQuota(subjectQuota, new MyQuotaSubjectItemView.SubjectActionListener() {
                @Override
                public void onReservationClick(SubjectQuota quota) {
                    RouteRequest routeRequest = new RouteRequest.Builder()
                            .setUrl(String.format("/%s/one2one/subject/choose_time", tiCourse))
                            .putParam("subjectId", quota.getSubject().getId())
                            .putParam("entrySource", entrySource)
                            .build();
                    Router.getInstance().open(getSelf(), routeRequest);
                    EventTracker.logEvent(20017059L);
                }

                @Override
                public void onBuyClick(SubjectQuota quota) {
                    RouteRequest routeRequest = new RouteRequest.Builder()
                            .setUrl(String.format("/%s/one2one/home", tiCourse))
                            .putParam("tiCourse", tiCourse)
                            .putParam("entrySource", entrySource)
                            .build();
                    Router.getInstance().open(getSelf(), routeRequest);
                    EventTracker.logEvent(20017060L);
                }
            });
            // Each row spans the container width and wraps its own height.
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The negative top margin pulls each row up by UiHelper.dpToPx(15), so it
            // overlaps the previous one.
            layoutParams.topMargin = 0 - UiHelper.dpToPx(15);
            subjectQuotaContainer.addView(myQuotaSubjectItemView, layoutParams);
        }
        for (int i = 0; i < quota.getUsageNotes().size(); i++) {
            String usageNote = quota.getUsageNotes().get(i);
            MyQuotaQAItemView myQuotaQAItemView = new MyQuotaQAItemView(getSelf());
            // Numbering is 1-based: the note at index 0 is shown as item 1.
            myQuotaQAItemView.setItem(i + 1, usageNote);
            qaContainer.addView(myQuotaQAItemView);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.o2o_my_quota_activity;
    }
}
