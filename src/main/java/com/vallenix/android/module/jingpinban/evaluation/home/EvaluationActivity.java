/*
 * Shows one evaluation's detail list, fetched by the evaluationId path variable, below a title bar
 * that changes colour as the list scrolls. onCreate makes the status bar transparent, sets up the
 * title bar and its scroll listener, then starts the first load. loadEvaluation builds the adapter
 * on the first response and rebinds the existing one on later responses. A later load happens only
 * when a result arrives for REQUEST_CODE with RESULT_OK. The title bar's tint, background and
 * status bar style are all derived from the list's vertical scroll offset.
 */
package com.vallenix.android.module.jingpinban.evaluation.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.apis.JPBKeApi;
import com.vallenix.android.paging.LoadState;
import com.vallenix.android.retrofit.observer.RspObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.google.android.material.animation.ArgbEvaluatorCompat;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.EmptyStateController;
import unnamed.EvaluationDetailAdapter;
import unnamed.EventTracker;
import unnamed.ViewBinder;
import unnamed.ViewEffects;
import unnamed.WindowUtils;
import unnamed.DensityUtils2;

public class EvaluationActivity extends BaseActivity {

    /**
     * Request code checked in onActivityResult; a RESULT_OK result with this code reloads the
     * evaluation.
     */
    private static final int REQUEST_CODE = 0x20e;

    /**
     * Set through the router's path-variable annotation and passed as the id to every load.
     */
    @PathVariable
    private long evaluationId;

    @BindView(R.id.pull_refresh_container)
    PtrFrameLayout ptrFrameLayout;

    @BindView(R.id.list_view)
    RecyclerView recyclerView;

    @Override
    public int getLayoutResId() {
        return R.layout.jpb_evaluation_home_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setStatusBarTransparent(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        // The container is put straight into the INIT_LOAD_SUCCESS state, before the request
        // started in loadEvaluation has returned.
        new EmptyStateController(
                ptrFrameLayout,
                findViewById(R.id.loading),
                findViewById(R.id.hint)
        ).showState(LoadState.INIT_LOAD_SUCCESS);
        initTitleBar();
        loadEvaluation(recyclerView, evaluationId);
        // Logs a fixed event id with an empty argument array each time the screen is created.
        EventTracker.logEvent(60010042L, new Object[0]);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result with this request code is dropped: no reload, and it is not passed to
        // super.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                loadEvaluation(recyclerView, evaluationId);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The recyclerView parameter shadows the field; callers pass the bound field.
     */
    private void loadEvaluation(RecyclerView recyclerView, long evaluationId) {
        JPBKeApi.getApi().getPrimeEvaluation(evaluationId).subscribe(new RspObserver<EvaluationDetail>(this) {
            @Override
            public void onRspSuccess(EvaluationDetail evaluationDetail) {
                onEvaluationLoaded(evaluationDetail);
            }

            public void onEvaluationLoaded(EvaluationDetail evaluationDetail) {
                // The cast assumes any adapter already set is an EvaluationDetailAdapter. A null
                // adapter marks the first load, which sets up the list and creates the adapter.
                // Later loads rebind the data into the same adapter instead of replacing it.
                EvaluationDetailAdapter adapter = (EvaluationDetailAdapter) recyclerView.getAdapter();
                if (adapter == null) {
                    EvaluationDetailAdapter.setupRecyclerView(recyclerView);
                    adapter = new EvaluationDetailAdapter(evaluationDetail);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.bindEvaluation(evaluationDetail);
                }
            }
        });
    }

    private void initTitleBar() {
        View titleBar = findViewById(R.id.title_bar);
        new ViewBinder(titleBar)
                .setClickListener(R.id.back, this::onBackClick)
                .setVisibility(R.id.title_bar_right_title, View.GONE);
        // 上下滑动监听，并改变标题栏的颜色、状态栏颜色
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The callback touches the window and views, so it returns early once the activity
                // is destroyed.
                if (isDestroyed()) {
                    return;
                }
                // Maps the scroll offset onto 0..1 across the first 50dp. For example, 25dp
                // scrolled gives 0.5, and anything past 50dp is clamped to 1.
                float fraction = Math.min(1, recyclerView.computeVerticalScrollOffset() * 1f / DensityUtils2.dpToPx(50f));
                // Blends the icon tint from white at the top to black once fully scrolled; the
                // background goes from fully transparent to white over the same fraction.
                int tintColor = ArgbEvaluatorCompat.getInstance().
                        evaluate(fraction, Color.WHITE, Color.BLACK);
                // 标题图标颜色
                ViewEffects.tintView(titleBar, tintColor);
                // 标题背景颜色
                titleBar.setBackgroundColor(ArgbEvaluatorCompat.getInstance().
                        evaluate(fraction, 0x00000000, Color.WHITE));
                // 状态栏颜色
                if (fraction > 0.5f) {
                    // Once past the halfway point, where the bar is mostly white, the status bar
                    // switches to the dark style.
                    WindowUtils.setDarkStatusBar(getWindow());
                } else {
                    WindowUtils.setLightStatusBar(getWindow());
                }
            }
        });
    }

    private void onBackClick(View view) {
        // finishAfterTransition exists only from API 21; older versions fall back to plain finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            finish();
        }
        // Reports the click to the analytics helper after the finish call.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
