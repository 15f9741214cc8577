/*
 * Shows a lecture's progress as a vertical list and routes a tapped row back to the lecture home
 * page at that point. On create it animates the content in and fetches progress on an IO
 * scheduler, with delivery on the main thread. buildItems flattens the result into typed rows and
 * stamps parent ids onto subjects and plans. One row list feeds both ProgressAdapter and
 * ProgressDividerDecoration, which draws a dotted connector between rows. Back presses and taps on
 * the root container both run the out animation, and the activity finishes only when that
 * animation ends.
 */
package com.vallenix.android.module.vip_lecture.home.progress;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.vip_lecture.R;
import com.vallenix.android.module.vip_lecture.VIPLectureKeApis;
import com.vallenix.android.module.vip_lecture.home.exercise_evaluation.VIPLectureEvaluation;
import com.vallenix.android.retrofit.observer.RspObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.ProgressAdapter;
import unnamed.ProgressAdapter.ProgressItem;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ViewAnimUtils;
import unnamed.WindowUtils;
import unnamed.CollectionUtils;
import unnamed.MainScheduler;
import unnamed.IoScheduler;
import unnamed.DensityUtils;

public class VIPLectureProgressActivity extends BaseActivity {

    @BindView(R.id.root_container)
    ViewGroup rootContainer;
    /**
     * Animated in on create and animated out before every exit.
     */
    @BindView(R.id.content_container)
    ViewGroup contentContainer;
    @BindView(R.id.progress_recycler_view)
    RecyclerView progressRecyclerView;

    /**
     * Injected by the router; sent to the progress request and passed on as the lectureId route
     * parameter.
     */
    @PathVariable
    private long lectureId;
    /**
     * Used as the first path segment of the lecture home route.
     */
    @PathVariable
    private String tiCourse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested on every API level except Android 8.0 (API 26).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ViewAnimUtils.animateIn(contentContainer);
        rootContainer.setOnClickListener(this::onRootClick);
        // The request runs on the IO scheduler and the observer runs on the main thread, so
        // showProgress can touch views.
        VIPLectureKeApis.getInstance().getProgress(lectureId)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new RspObserver<VIPLectureProgress>() {
                    @Override
                    public void onRspSuccess(VIPLectureProgress progress) {
                        showProgress(progress);
                    }
                });
    }

    /**
     * Runs the exit animation first, then reports the click to the Sensors Data tracker.
     */
    private void onRootClick(View view) {
        exitWithAnimation();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showProgress(VIPLectureProgress progress) {
        // A null result leaves the list without a layout manager or adapter.
        if (progress == null) {
            return;
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getSelf());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        progressRecyclerView.setLayoutManager(layoutManager);
        // Turns off nested scrolling so the list does not hand scroll events to a scrolling
        // parent.
        progressRecyclerView.setNestedScrollingEnabled(false);

        List<ProgressItem> items = buildItems(progress);

        ProgressAdapter adapter = new ProgressAdapter(items, this::onProgressItemClick);
        progressRecyclerView.setAdapter(adapter);

        // The decoration gets the same list instance as the adapter and indexes it by child
        // position to pick each connector's shape.
        ProgressDividerDecoration itemDecoration = new ProgressDividerDecoration();
        itemDecoration.setItems(items);
        progressRecyclerView.addItemDecoration(itemDecoration);

        adapter.notifyDataSetChanged();
    }

    private void onProgressItemClick(ProgressItem item) {
        // The row type decides how many route targets are filled, and levels below the tapped row
        // are passed as 0. An evaluation row passes Long.MAX_VALUE as the phase id. Each
        // instanceof check skips a row whose data does not match its type.
        switch (item.getType()) {
            case 1: // evaluation
                if (item.getData() instanceof VIPLectureEvaluation) {
                    openLectureRoute(tiCourse, lectureId, Long.MAX_VALUE, 0, 0);
                }
                break;
            case 2: // phase
                if (item.getData() instanceof VIPLectureProgress.Phase) {
                    long targetPhase = ((VIPLectureProgress.Phase) item.getData()).getPhaseId();
                    openLectureRoute(tiCourse, lectureId, targetPhase, 0, 0);
                }
                break;
            case 3: // phase subject
                if (item.getData() instanceof VIPLectureProgress.PhaseSubject) {
                    long targetPhase = ((VIPLectureProgress.PhaseSubject) item.getData()).getPhaseId();
                    // getSubject() is non-null here, because buildItems adds subject rows only for
                    // a non-null subject with a positive id.
                    long targetSubject = ((VIPLectureProgress.PhaseSubject) item.getData()).getSubject().getId();
                    openLectureRoute(tiCourse, lectureId, targetPhase, targetSubject, 0);
                }
                break;
            case 4: // daily plan
                if (item.getData() instanceof VIPLectureProgress.DailyPlan) {
                    // These ids were copied onto the plan in buildItems, so the plan alone carries
                    // its full route.
                    long targetPhase = ((VIPLectureProgress.DailyPlan) item.getData()).getPhaseId();
                    long targetSubject = ((VIPLectureProgress.DailyPlan) item.getData()).getSubjectId();
                    long targetDailyPlan = ((VIPLectureProgress.DailyPlan) item.getData()).getPlanId();
                    openLectureRoute(tiCourse, lectureId, targetPhase, targetSubject, targetDailyPlan);
                }
                break;
        }

    }

    /**
     * Flattens the tree depth-first: the evaluation row if present, then each phase, then for each
     * of its subjects the subject row and that subject's plans. For example, an evaluation plus
     * one phase with one subject holding two plans gives types 1, 2, 3, 4, 4. The phase, subject
     * and plan lists are iterated without null checks, so each must be present.
     */
    private List<ProgressItem> buildItems(VIPLectureProgress progress) {
        List<ProgressItem> result = new ArrayList<>();
        if (progress.getEvaluation() != null) {
            result.add(new ProgressItem(1, progress.getEvaluation()));
        }
        for (VIPLectureProgress.Phase phase : progress.getPhases()) {
            result.add(new ProgressItem(2, phase));
            for (VIPLectureProgress.PhaseSubject phaseSubject : phase.getSubjects()) {
                // A subject without a positive id gets no row of its own, but its daily plans are
                // still added below.
                if (phaseSubject.getSubject() != null && phaseSubject.getSubject().getId() > 0) {
                    // Writes into the response objects so later click handling can read the parent
                    // ids without walking the tree.
                    phaseSubject.setPhaseId(phase.getPhaseId());
                    result.add(new ProgressItem(3, phaseSubject));
                }
                for (VIPLectureProgress.DailyPlan dailyPlan : phaseSubject.getDailyPlans()) {
                    dailyPlan.setPhaseId(phase.getPhaseId());
                    // With no subject, the plan's subject id is 0, the same value the route uses
                    // for no subject target.
                    dailyPlan.setSubjectId(phaseSubject.getSubject() != null ? phaseSubject.getSubject().getId() : 0);
                    result.add(new ProgressItem(4, dailyPlan));
                }
            }
        }
        return result;
    }

    /**
     * For tiCourse "abc" the URL is /abc/vip_lecture/home, with four numeric params.
     * FLAG_ACTIVITY_CLEAR_TOP makes the platform clear activities above an existing home instance
     * instead of stacking a new one.
     */
    private void openLectureRoute(String tiCourse, long userLectureId, long targetPhase, long targetSubject, long targetDailyPlan) {
        RouteRequest request = new RouteRequest.RouteRequestBuilder()
                .setUrl(String.format("/%s/vip_lecture/home", tiCourse))
                .putParam("lectureId", userLectureId)
                .putParam("targetPhaseId", targetPhase)
                .putParam("targetSubjectId", targetSubject)
                .putParam("targetDayPlanId", targetDailyPlan)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .build();
        Router.getInstance().open(getSelf(), request);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the activity finishes from the animation's end callback.
        exitWithAnimation();
    }

    private void exitWithAnimation() {
        ViewAnimUtils.animateOut(contentContainer, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finish();
                // Must follow finish() to replace the platform exit transition; pay_anim_empty is
                // used for both enter and exit.
                overridePendingTransition(R.anim.pay_anim_empty, R.anim.pay_anim_empty);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public void initStatusBar() {
        WindowUtils.prepareStatusBar(getWindow());
        // The window is prepared before the status bar colour is set to transparent, and the style
        // is applied last.
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.applyStatusBarStyle(getWindow());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.vip_lecture_progress_activity;
    }

    @Override
    public int getBackgroundColorRes() {
        return android.R.color.transparent;
    }

    /**
     * Draws a vertical dotted connector at a fixed x through the visible rows, shaping each
     * segment by the type of row it reaches. setItems must be given the adapter's row list first,
     * or nothing is drawn.
     */
    public static class ProgressDividerDecoration extends RecyclerView.ItemDecoration {

        private List<ProgressItem> items;

        public void setItems(List<ProgressItem> items) {
            this.items = items;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            drawDividers(c, parent);
        }

        private void drawDividers(Canvas c, RecyclerView parent) {
            if (CollectionUtils.isEmpty(items)) {
                return;
            }
            // With fewer than two visible children there is no gap to connect.
            if (parent.getChildCount() <= 1) {
                return;
            }
            if (parent.getChildCount() - 1 == 0) {
                return;
            }
            // A new Paint and path effect are built on every draw pass.
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setColor(Color.parseColor("#FFE1D2"));

            // Draw a dotted line in Android
            Path p = new Path();
            // A 1dp-radius circle stamped every 4dp along the path turns each straight segment
            // into a row of dots.
            p.addCircle(0, 0, DensityUtils.dp2px(1), Path.Direction.CCW);
            PathDashPathEffect effect = new PathDashPathEffect(p, DensityUtils.dp2px(4), 0, PathDashPathEffect.Style.ROTATE);
            paint.setPathEffect(effect);

            View firstView = parent.getChildAt(0);
            // Every segment uses the first visible child's left plus 33dp as its x. y marks where
            // the next segment starts, first 10dp above that child's bottom.
            float x = firstView.getLeft() + DensityUtils.dp2px(33);
            float y = firstView.getBottom() - DensityUtils.dp2px(10);
            List<Path> paths = new ArrayList<>();
            // Child i is paired with items.get(i). Example at a density where 10dp is 30px and 5dp
            // is 15px: a first child ending at 200 sets y to 170, and a phase row with its top at
            // 220 draws from 170 to 205, then moves y to its bottom minus 30.
            for (int i = 1; i < parent.getChildCount(); i++) {
                ProgressItem item = items.get(i);
                if (item.getType() == 1 || item.getType() == 2) {
                    float lineBottom = parent.getChildAt(i).getTop() - DensityUtils.dp2px(5);
                    Path path = new Path();
                    path.moveTo(x, y);
                    path.lineTo(x, lineBottom);
                    paths.add(path);
                    y = parent.getChildAt(i).getBottom() - DensityUtils.dp2px(10);
                } else if (item.getType() == 3) {
                    // Subject rows end the segment 4dp below their top and restart it only 3dp
                    // above their bottom, so the line runs almost through them.
                    float lineBottom = parent.getChildAt(i).getTop() + DensityUtils.dp2px(4);
                    Path path = new Path();
                    path.moveTo(x, y);
                    path.lineTo(x, lineBottom);
                    paths.add(path);
                    y = parent.getChildAt(i).getBottom() - DensityUtils.dp2px(3);
                } else if (item.getType() == 4) {
                    // only the last visible daily plan closes the line at its centre
                    if (i == parent.getChildCount() - 1 && y > 0) {
                        // Integer division halves the height: a row with top 500 and height 121
                        // ends the line at 560.
                        float lineBottom = parent.getChildAt(i).getTop() + parent.getChildAt(i).getHeight() / 2;
                        Path path = new Path();
                        path.moveTo(x, y);
                        path.lineTo(x, lineBottom);
                        paths.add(path);
                    }
                }
            }

            for (Path p1 : paths) {
                drawPath(c, p1, paint);
            }
        }
    }

    /**
     * Static helper the nested decoration calls to paint each collected path.
     */
    private static void drawPath(Canvas canvas, Path p, Paint paint) {
        canvas.drawPath(p, paint);
    }
}
