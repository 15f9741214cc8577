/*
 * Shows a recommended study plan for a plan template and lesson, and loads task details when a
 * task is tapped. onCreate requests the plan and posts it through a LiveData, so showPlan runs on
 * the main thread while the activity is active. showPlan builds a PlanAdapter whose rows are bound
 * once, when they are created. A task tap goes through loadTaskDetail and fetchTaskDetail, which
 * put the task row into a loading state, request that task and pass the newest response to the
 * adapter's setDetail. The tikuPrefix from the plan's basic report chooses the adapter's rows and
 * builds the route that the learn-more button opens.
 */
package com.vallenix.android.one_to_one.lecture.planintro;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.one_to_one.One2OneKeApis;
import com.vallenix.android.one_to_one.R;
import com.vallenix.android.one_to_one.lecture.detail.PlanItemDetail;
import com.vallenix.android.retrofit.observer.RspObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.concurrent.atomic.AtomicReference;

import unnamed.CollectionUtils2;
import unnamed.DimenUtils;
import unnamed.EventTracker;
import androidx.lifecycle.MutableLiveData;
import unnamed.PlanViews;
import unnamed.PlanIntroBinder;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.SummaryViews;
import unnamed.ValueConsumer;
import unnamed.ViewBinder;

public class PlanIntroActivity extends BaseActivity {

    /**
     * Set in showPlan before the learn-more listener is attached there, so a click sees the prefix
     * of the plan that was shown.
     */
    private String tikuPrefix;

    @PathVariable
    private int planTemplateId;
    @PathVariable
    private int lessonId;
    @RequestParam
    private int subjectId;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * LiveData of the most recent task request; fetchTaskDetail compares against it to drop
     * responses from older taps.
     */
    private MutableLiveData<PlanItemDetail> latestPlanDetail;

    @Override
    public int getLayoutResId() {
        return R.layout.o2o_plan_intro_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 相邻项使用负边距，使卡片上下重叠
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item but the first is pulled up 7dp, and every item but the last reaches
                // 8dp into the next, so two neighbours overlap by 15dp while the outer edges of
                // the list keep their normal spacing.
                if(parent.getChildAdapterPosition(view) != 0) {
                    outRect.top = -DimenUtils.dpToPx(7);
                }
                if(parent.getChildAdapterPosition(view) != state.getItemCount() - 1) {
                    outRect.bottom = -DimenUtils.dpToPx(8);
                }
            }
        });

        // postValue may be called from any thread and delivers on the main thread; because the
        // observer is bound to this lifecycle, showPlan runs only while the activity is at least
        // started.
        MutableLiveData<RecommendPlanDetail> mutablePlanDetail = new MutableLiveData<>();
        mutablePlanDetail.observe(this, this::showPlan);
        One2OneKeApis.getApi()
                .getRecommendPlanDetail(planTemplateId, lessonId)
                .subscribe(new RspObserver<RecommendPlanDetail>(this) {
                    @Override
                    public void onRspSuccess(RecommendPlanDetail data) {
                        postDetail(data);
                    }

                    public void postDetail(RecommendPlanDetail detail) {
                        mutablePlanDetail.postValue(detail);
                    }
                });
    }

    /**
     * The learn-more button gets its listener only here, so this code gives it no click action
     * before a plan has loaded.
     */
    private void showPlan(RecommendPlanDetail planDetail) {
        // 回调需要引用随后创建的 adapter
        AtomicReference<PlanAdapter> adapterRef = new AtomicReference<>();
        tikuPrefix = planDetail.getBasicReport().getTikuPrefix();
        PlanAdapter adapter = new PlanAdapter(planDetail,
                task -> loadTaskDetail(adapterRef, task),
                tikuPrefix);
        // Filled right after construction and before the adapter is attached, so the reference is
        // set before any task tap can read it through updateTaskDetail.
        adapterRef.set(adapter);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.learn_more).setOnClickListener(this::onLearnMoreClick);
    }

    private static void updateTaskDetail(AtomicReference<PlanAdapter> adapterRef, PlanItemDetail planItemDetail) {
        PlanAdapter adapter = adapterRef.get();
        adapter.setDetail(planItemDetail);
    }

    /**
     * Links a task tap to the adapter: fetchTaskDetail first passes null, which shows the loading
     * view, and then passes the numbered detail.
     */
    private void loadTaskDetail(AtomicReference<PlanAdapter> adapterRef, PlanTask task) {
        fetchTaskDetail(task, detail -> {
            updateTaskDetail(adapterRef, detail);
        });
    }

    /**
     * Opens the lecture home for the plan's subject. For example, a prefix "abc" gives the path
     * "/abc/one2one/lecture/home" and is also sent as tiCourse. FLAG_ACTIVITY_CLEAR_TOP closes the
     * activities above that screen if it is already in the task. The click is then logged and
     * reported to the click tracker.
     */
    private void onLearnMoreClick(View view) {
        String path = String.format("/%s/one2one/lecture/home", tikuPrefix);
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(path)
                .putParam("tiCourse", tikuPrefix)
                .putParam("entrySource", "planIntro")
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .build();
        Router.getInstance().open(getSelf(), request);
        EventTracker.logEvent(20017087L, new Object[0]);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Fixed list of section rows chosen in the constructor. Each row type appears once, and
     * onCreateViewHolder inflates and binds that row with plan data as it creates it. The task row
     * is a plain container whose content setDetail replaces.
     */
    static class PlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final RecommendPlanDetail recommendDetail;
        private final ValueConsumer<PlanTask> taskCallback;
        /**
         * View types in display order; getItemCount and getItemViewType read this array directly,
         * so an index here is an adapter position.
         */
        private final int[] itemTypes;

        /**
         * Latest task detail, kept so that a task container created later can render it; null
         * means loading.
         */
        private PlanItemDetail planDetail;
        private ViewGroup parentView;
        private String tikuPrefix;

        private PlanAdapter(RecommendPlanDetail detail,
                            ValueConsumer<PlanTask> taskCallback,
                            String tikuPrefix) {
            this.recommendDetail = detail;
            this.taskCallback = taskCallback;
            this.tikuPrefix = tikuPrefix;
            // For subjects that SummaryViews.isSpecialSubject accepts, the target row is left out,
            // which gives three rows instead of four.
            if (SummaryViews.isSpecialSubject(tikuPrefix)) {
                itemTypes = new int[] {
                        PlanIntroActivity.TYPE_SUMMARY,
                        PlanIntroActivity.TYPE_CALENDAR,
                        PlanIntroActivity.TYPE_TASK
                };
            } else {
                itemTypes = new int[] {
                        PlanIntroActivity.TYPE_TARGET,
                        PlanIntroActivity.TYPE_SUMMARY,
                        PlanIntroActivity.TYPE_CALENDAR,
                        PlanIntroActivity.TYPE_TASK
                };
            }
        }

        /**
         * Stores the detail first so that it outlives a missing container; once the container
         * exists, null shows the loading view and a value is rendered into it.
         */
        public void setDetail(PlanItemDetail detail) {
            this.planDetail = detail;
            if (parentView == null) {
                return;
            }
            if (detail == null) {
                PlanViews.showLoadingView(parentView);
            } else {
                PlanViews.renderPlanDetail(detail, parentView);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
            switch (viewType) {
                case TYPE_TARGET:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.o2o_plan_target_part, parent, false);
                    PlanIntroBinder.bindForecast(new ViewBinder(v), recommendDetail.getBasicReport());
                    return new RecyclerView.ViewHolder(v) {
                    };
                case TYPE_SUMMARY:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.o2o_plan_summary_part, parent, false);
                    ViewBinder viewBinder2 = new ViewBinder(v);
                    PlanIntroBinder.bindKeypoint(viewBinder2, recommendDetail.getBasicReport());
                    PlanIntroBinder.hideSummaryIfEmpty(tikuPrefix, viewBinder2);
                    return new RecyclerView.ViewHolder(v) {
                    };
                case TYPE_CALENDAR:
                    v = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.o2o_plan_calendar_part, parent, false);
                    ViewBinder viewBinder3 = new ViewBinder(v);
                    PlanIntroBinder.bindPlanSection(recommendDetail, viewBinder3, taskCallback);
                    PlanIntroBinder.hideSummaryIfEmpty(tikuPrefix, viewBinder3);
                    return new RecyclerView.ViewHolder(v) {
                    };
                // The task row has no layout file: a vertical LinearLayout with 20dp top padding
                // is kept as parentView. setDetail(planDetail) then renders whatever is already
                // stored, so a response that arrived before this row existed still appears.
                case TYPE_TASK:
                    LinearLayout container = new LinearLayout(parent.getContext());
                    container.setOrientation(LinearLayout.VERTICAL);
                    container.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                            RecyclerView.LayoutParams.WRAP_CONTENT));
                    container.setPadding(0, DimenUtils.dpToPx(20), 0, 0);
                    parentView = container;
                    setDetail(planDetail);
                    return new RecyclerView.ViewHolder(container) {
                    };
                // Unknown types get an empty View; the itemTypes arrays built above hold only the
                // four known constants.
                default:
                    v = new View(parent.getContext());
                    return new RecyclerView.ViewHolder(v) {
                    };
            }
        }

        /**
         * Empty because each row is bound once, in onCreateViewHolder.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return itemTypes.length;
        }

        @Override
        public int getItemViewType(int position) {
            return itemTypes[position];
        }
    }

    /**
     * Stored in itemTypes and returned as view types, so they must stay distinct for the switch in
     * onCreateViewHolder.
     */
    private static final int TYPE_TARGET = 0;
    private static final int TYPE_SUMMARY = 1;
    private static final int TYPE_CALENDAR = 2;
    private static final int TYPE_TASK = 3;

    /**
     * The observer compares by reference, so a value posted to an older LiveData is dropped even
     * though its observer stays registered until the activity is destroyed. For example, tap A and
     * then tap B: if A's response arrives after B's, latestPlanDetail already holds B's LiveData,
     * so A's value is ignored.
     */
    private void fetchTaskDetail(PlanTask task, ValueConsumer<PlanItemDetail> callback) {
        // Each task tap creates its own observable and request. Only the latest tap's response
        // reaches setDetail, so a slower earlier one cannot replace it.
        MutableLiveData<PlanItemDetail> mutablePlanDetail = new MutableLiveData<>();
        latestPlanDetail = mutablePlanDetail;
        mutablePlanDetail.observe(this, detail -> {
            if (mutablePlanDetail == latestPlanDetail) {
                dispatchTaskDetail(callback, detail);
            }
        });
        // Sent before the request so the task row shows the loading view at once; it goes straight
        // to the callback and is never filtered.
        callback.accept(null);
        One2OneKeApis.getApi()
                .getRecommendPlanTaskDetail(planTemplateId, task.getId())
                .subscribe(new RspObserver<PlanItemDetail>(this) {
                    @Override
                    public void onRspSuccess(PlanItemDetail data) {
                        postDetail(data);
                    }

                    public void postDetail(PlanItemDetail detail) {
                        mutablePlanDetail.postValue(detail);
                    }
                });
        EventTracker.logEvent(20017086L, new Object[0]);
    }

    /**
     * Numbers each module by its list position before passing the detail on; for example, three
     * modules get indexes 0, 1 and 2. A list that isNotEmpty rejects is left as it is, and the
     * detail is still delivered.
     */
    private static void dispatchTaskDetail(ValueConsumer<PlanItemDetail> callback, PlanItemDetail planItemDetail) {
        if(CollectionUtils2.isNotEmpty(planItemDetail.getModules())) {
            for (int i = 0; i < planItemDetail.getModules().size(); ++i) {
                planItemDetail.getModules().get(i).setIndex(i);
            }
        }
        callback.accept(planItemDetail);
    }

}
