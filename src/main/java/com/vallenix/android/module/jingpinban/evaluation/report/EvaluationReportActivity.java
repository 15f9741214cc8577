/*
 * Loads an evaluation report by id and shows it in a vertical list, with a progress dialog while
 * the request runs. The first response sets up the layout manager, a scroll listener and the
 * adapter. After that, scrolling switches between two title-bar styles: a white back icon with the
 * light status bar, or a dark icon with the dark status bar. updateTitleBarStyle holds the current
 * style in titleBarWhite, so a style is applied only when it changes.
 */
package com.vallenix.android.module.jingpinban.evaluation.report;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.apis.JPBKeApi;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.EvaluationReportAdapter;
import unnamed.DimenUtils;
import unnamed.WindowUtils;

public class EvaluationReportActivity extends BaseActivity {

    @PathVariable
    long evaluationId;

    /**
     * Starts false to match the dark status bar set in initStatusBar, so the first call with true
     * applies the white style.
     */
    private boolean titleBarWhite = false;
    private ImageView backButton;
    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.backButton = findViewById(R.id.back);
        this.recyclerView = findViewById(R.id.recycler_view);

        this.backButton.setOnClickListener(v -> onBackClick(v));

        // The dialog is dismissed in disposeSubscription, not in onData.
        dialogManager.showProgress(this, "");
        JPBKeApi.getApi().getEvaluationReport(evaluationId).subscribe(new ApiObserverNew<BaseRsp<EvaluationReportDetail>>() {
            @Override
            public void onData(BaseRsp<EvaluationReportDetail> rsp) {
                // Turns the title bar white as soon as data arrives, while the list is still at
                // its top.
                updateTitleBarStyle(true);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getSelf(), LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                        View firstVisibleView = layoutManager.findViewByPosition(firstVisiblePosition);
                        // The bar stays white only while item 0 is first visible and its top is
                        // above -170dp. For example, a top of -100dp keeps it white, while -200dp,
                        // or any later first item, switches it to dark.
                        updateTitleBarStyle(firstVisiblePosition == 0 && firstVisibleView != null && firstVisibleView.getTop() > -DimenUtils.dpToPx(170));
                    }
                });
                // The adapter is set only after the layout manager and listener are in place.
                recyclerView.setAdapter(new EvaluationReportAdapter(rsp.getData(), getSelf()));
            }

            @Override
            public void disposeSubscription() {
                dialogManager.dismissProgress();
            }
        });
    }

    private void onBackClick(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.jpb_evaluation_report_activity;
    }

    @Override
    public void initStatusBar() {
        // Sets a transparent, dark-style status bar before any data arrives, matching
        // titleBarWhite starting false.
        WindowUtils.setStatusBarTransparent(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setDarkStatusBar(getWindow());
    }

    private void updateTitleBarStyle(boolean statusBarTransparent) {
        // Scroll events call this on every frame; this early return skips reloading the icon and
        // restyling the window when the style has not changed.
        if (titleBarWhite == statusBarTransparent) {
            return;
        }
        titleBarWhite = statusBarTransparent;
        if (titleBarWhite) {
            backButton.setImageResource(R.drawable.title_bar_back_white);
            WindowUtils.setLightStatusBar(getWindow());
        } else {
            backButton.setImageResource(R.drawable.title_bar_back);
            WindowUtils.setDarkStatusBar(getWindow());
        }
    }
}
