/*
 * Shows a recommended study plan as a list of exactly two rows: the plan calendar and, below it, a
 * box with the detail of the task the user last tapped. onCreate requests the plan for
 * planTemplateId and lessonId and passes the response through a LiveData observed with this
 * activity as lifecycle owner, so showPlanDetail runs only while the activity is started.
 * showPlanDetail builds the adapter and routes task taps to fetchTaskDetail, which loads that task
 * and pushes the result into the adapter. latestTaskDetail is shared across these fetches so that
 * only the newest request can update the box.
 */
package com.vallenix.android.module.kaoyan.one_to_one.lecture.planintro;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.one_to_one.R;
import com.vallenix.android.one_to_one.One2OneKeApis;
import com.vallenix.android.one_to_one.lecture.detail.PlanItemDetail;
import com.vallenix.android.one_to_one.lecture.planintro.PlanTask;
import com.vallenix.android.one_to_one.lecture.planintro.RecommendPlanDetail;
import com.vallenix.android.retrofit.observer.RspObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.concurrent.atomic.AtomicReference;

import unnamed.CollectionUtils2;
import unnamed.CourseManager;
import unnamed.DimenUtils;
import unnamed.EventTracker;
import androidx.lifecycle.MutableLiveData;
import unnamed.PlanViews;
import unnamed.RecommendPlanBinder;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ValueConsumer;
import unnamed.ViewBinder;

public class KYPlanIntroActivity extends BaseActivity {
    /**
     * Taken from the route path; with planTemplateId it selects the plan requested in onCreate.
     */
    @PathVariable
    private int lessonId;
    @PathVariable
    private int planTemplateId;
    @RequestParam
    private int subjectId;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Points at the LiveData of the newest task request; observers of older requests compare
     * against it and drop their values, so a slow earlier response cannot replace a later tap.
     */
    private MutableLiveData<PlanItemDetail> latestTaskDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The negative offsets make the rows overlap: with two rows, row 0 gets bottom -8dp and
        // row 1 gets top -7dp, pulling them 15dp closer.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.top = -DimenUtils.dpToPx(7);
                }
                if (parent.getChildAdapterPosition(view) != state.getItemCount() - 1) {
                    outRect.bottom = -DimenUtils.dpToPx(8);
                }
            }
        });

        MutableLiveData<RecommendPlanDetail> liveData = new MutableLiveData<>();
        // A value set while the activity is stopped is held and delivered when it starts again;
        // the observer is removed when the activity is destroyed.
        liveData.observe(this, this::showPlanDetail);
        One2OneKeApis.getApi().getRecommendPlanDetail(planTemplateId, lessonId)
                .subscribe(new RspObserver<RecommendPlanDetail>(this) {
                    @Override
                    public void onRspSuccess(RecommendPlanDetail data) {
                        onPlanDetail(data);
                    }

                    private void onPlanDetail(RecommendPlanDetail data) {
                        liveData.setValue(data);
                    }
                });
    }

    private void showPlanDetail(RecommendPlanDetail recommendPlanDetail) {
        // The tap callback needs the adapter, but the adapter needs the callback in its
        // constructor; the holder breaks the cycle and is filled before the adapter is attached,
        // so no tap can reach an empty holder.
        AtomicReference<PlanAdapter> adapterHolder = new AtomicReference<>();
        PlanAdapter adapter = new PlanAdapter(recommendPlanDetail, (task) -> loadTaskDetail(adapterHolder, task));
        adapterHolder.set(adapter);
        recyclerView.setAdapter(adapter);
        // The listener captures this plan detail, so it is replaced each time a plan is shown.
        findViewById(R.id.learn_more).setOnClickListener(v -> onLearnMoreClick(recommendPlanDetail, v));
    }

    /**
     * Relies on the holder having been set in showPlanDetail before the adapter could deliver any
     * tap.
     */
    private static void setTaskDetail(AtomicReference<PlanAdapter> adapterHolder, PlanItemDetail detail) {
        adapterHolder.get().setDetail(detail);
    }

    private void loadTaskDetail(AtomicReference<PlanAdapter> adapterHolder, PlanTask task) {
        fetchTaskDetail(task, (detail) -> setTaskDetail(adapterHolder, detail));
    }

    private void onLearnMoreClick(RecommendPlanDetail recommendPlanDetail, View v) {
        String tiCourse;
        // Without a basic report the course prefix falls back to the current course, e.g. prefix
        // "abc" routes to "/abc/one2one/lecture/home".
        if (recommendPlanDetail.getBasicReport() == null) {
            tiCourse = CourseManager.getInstance().getCurrentPrefix();
        } else {
            tiCourse = recommendPlanDetail.getBasicReport().getTikuPrefix();
        }
        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing lecture home instead of
        // stacking a new one.
        Router.getInstance().open(getSelf(), new RouteRequest.Builder()
                .setUrl(String.format("/%s/one2one/lecture/home", tiCourse))
                .putParam("tiCourse", tiCourse)
                .putParam("entrySource", "planIntro")
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .build());
        EventTracker.logEvent(20017087L);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Always has exactly two rows; each row's content is built once, when its holder is created.
     */
    static class PlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final RecommendPlanDetail planDetail;
        private final ValueConsumer<PlanTask> onTaskClick;

        /**
         * Cached so a detail that arrives before row 1 exists can be shown once the container is
         * created.
         */
        private PlanItemDetail detail;
        private ViewGroup container;

        private PlanAdapter(RecommendPlanDetail planDetail, ValueConsumer<PlanTask> onTaskClick) {
            this.planDetail = planDetail;
            this.onTaskClick = onTaskClick;
        }

        /**
         * Stores the detail, then renders only if the container exists; null shows the loading
         * view, which is how a fresh fetch clears the previous task.
         */
        public void setDetail(PlanItemDetail detail) {
            this.detail = detail;
            ViewGroup container = this.container;
            if (container == null) {
                return;
            }
            if (detail == null) {
                PlanViews.showLoadingView(container);
            } else {
                PlanViews.renderPlanDetail(detail, container);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Using the position as the view type gives each row its own type, so
            // onCreateViewHolder can pick the row's content by type and RecyclerView never reuses
            // one row's holder for the other.
            return position;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case 0:
                    View planView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.o2o_plan_calendar_part, parent, false);
                    ViewBinder viewBinder = new ViewBinder(planView);
                    // Binding happens here rather than in onBindViewHolder, so the calendar is
                    // filled once per holder.
                    RecommendPlanBinder.bindPlanIntro(planDetail, viewBinder, onTaskClick);
                    // Runs after bindPlanIntro so the key-point views end up hidden whatever that
                    // binder set.
                    new ViewBinder(planView)
                            .setVisibility(R.id.keypoint_count, View.GONE)
                            .setVisibility(R.id.keypoint_title, View.GONE);
                    return new RecyclerView.ViewHolder(planView) {
                    };
                case 1:
                    LinearLayout layout = new LinearLayout(parent.getContext());
                    layout.setOrientation(LinearLayout.VERTICAL);
                    layout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                    layout.setPadding(0, DimenUtils.dpToPx(20), 0, 0);
                    // Saving the container and then calling setDetail replays the cached detail,
                    // or shows the loading view if none has arrived yet.
                    container = layout;
                    setDetail(detail);
                    return new RecyclerView.ViewHolder(layout) {
                    };
            }
            // Reached only for view types other than 0 and 1, which getItemCount of 2 never
            // produces.
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 2;
        }
    }

    /**
     * Each call makes its own LiveData and makes it the newest; only that one's observer still
     * forwards results, so tapping task A and then task B shows B even if A's response arrives
     * last.
     */
    private void fetchTaskDetail(PlanTask task, ValueConsumer<PlanItemDetail> consumer) {
        MutableLiveData<PlanItemDetail> liveData = new MutableLiveData<>();
        latestTaskDetail = liveData;
        liveData.observe(this, (detail) -> {
            if (liveData == latestTaskDetail) {
                dispatchTaskDetail(consumer, detail);
            }
        });
        // Called directly, not through dispatchTaskDetail, so the adapter switches to the loading
        // view at once while the request is pending.
        consumer.accept(null);
        One2OneKeApis.getApi().getRecommendPlanTaskDetail(planTemplateId, task.getId())
                .subscribe(new RspObserver<PlanItemDetail>(this) {
                    @Override
                    public void onRspSuccess(PlanItemDetail data) {
                        onPlanItemDetail(data);
                    }

                    private void onPlanItemDetail(PlanItemDetail data) {
                        liveData.setValue(data);
                    }
                });
        // Logged on every task request, whatever its outcome.
        EventTracker.logEvent(20017086L);
    }

    /**
     * Expects a non-null detail; numbers its modules by position, e.g. three modules get indices
     * 0, 1 and 2, and leaves an empty module list as it is.
     */
    private static void dispatchTaskDetail(ValueConsumer<PlanItemDetail> consumer, PlanItemDetail detail) {
        if (CollectionUtils2.isNotEmpty(detail.getModules())) {
            for (int i = 0; i < detail.getModules().size(); i++) {
                detail.getModules().get(i).setIndex(i);
            }
        }
        consumer.accept(detail);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.o2o_plan_intro_activity;
    }
}
