/*
 * Shows one training phase as a list of tasks. The list loads the phase detail, then resolves each
 * task in order, fetching full detail only for tasks flagged expanded in StepReadStore. Tapping a
 * task toggles that flag. Tapping a step hands it to TrainingStepRouter and stores a
 * pendingAction, which onResume runs after the user returns unless a reload is due.
 * setScrollTarget makes the next load expand only the target task and scroll its step into place,
 * and setFinishListener is called when the last unfinished task finishes.
 */
package com.vallenix.android.module.article_training.home.phase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.article_training.home.data.TrainingPhaseDetail;
import com.vallenix.android.module.article_training.home.data.TrainingStep;
import com.vallenix.android.module.article_training.home.data.TrainingTaskDetail;
import com.vallenix.android.module.article_training.home.data.TrainingTaskSummary;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.retrofit.observer.LifecycleApiObserver;

import unnamed.ArticleTrainingRepository;
import androidx.recyclerview.widget.SimpleItemAnimator;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import unnamed.ScrollToTopable;
import unnamed.StepReadStore;
import unnamed.TrainingStepRouter;
import unnamed.TrainingTaskListAdapter;
import unnamed.ValueConsumer;
import androidx.lifecycle.ViewModelProviders;

public class PhaseFragment extends FbFragment implements TrainingTaskListAdapter.TaskClickListener {

    /**
     * Read again from the "phase_id" argument on every onResume, and 0 when the argument is
     * absent.
     */
    private long phaseId;
    private RecyclerView recyclerView;
    private ArticleTrainingRepository viewModel;
    private TrainingTaskListAdapter adapter;
    /**
     * Set by flattenTasks on each load. While it is null, onResume does a full reload, and
     * clearPhaseDetail uses this to force one.
     */
    private TrainingPhaseDetail phaseDetail;
    private ValueConsumer<TrainingPhaseDetail> finishListener;
    /**
     * Runs at most once, on the next onResume that does not reload. A later step click replaces
     * any action still waiting.
     */
    private Runnable pendingAction;

    //处理目标task，跳到该task
    private long targetTaskId;
    //处理目标step，跳到该task位置
    private long targetStepId;
    /**
     * Held only until scrollToTarget runs, then cleared together with both target ids.
     */
    private ScrollToTopable stepScroller;

    public static PhaseFragment newInstance(long phaseId) {
        Bundle bundle = new Bundle();
        bundle.putLong("phase_id", phaseId);
        PhaseFragment fragment = new PhaseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(container.getContext());
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getArguments() != null) {
            phaseId = getArguments().getLong("phase_id", 0);
        }

        // Scoping to the activity lets every fragment of that activity share one
        // ArticleTrainingRepository instance.
        viewModel = ViewModelProviders.of(getFbActivity()).get(ArticleTrainingRepository.class);
        // Turning off change animations stops the rebinding from updateTask from cross-fading
        // rows.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // Reloads when nothing is cached yet or when a scroll target is set. Otherwise it only
        // runs the deferred action: after returning from a step with the phase cached and no
        // target, the stored refresh runs and is then cleared.
        if (phaseDetail == null || targetTaskId != 0 || targetStepId != 0) {
            loadPhase();
        } else {
            if (pendingAction != null) {
                pendingAction.run();
                pendingAction = null;
            }
        }
    }

    /**
     * The phase detail is flattened into its tasks, and concatMap resolves them one after another,
     * so results arrive in phase order with at most one detail request open. The progress dialog
     * is hidden on error or on completion.
     */
    public void loadPhase() {
        getDialogManager().showProgressDialog(getFbActivity(), "");
        viewModel.loadPhaseDetail(phaseId).flatMap(this::flattenTasks)
                .concatMap(task -> resolveTask((TrainingTaskSummary) task))
                .subscribe(new LifecycleApiObserver(this) {

                    @Override
                    public void onNext(Object t) {
                        onTaskSummary((TrainingTaskSummary) t);
                    }

                    public void onTaskSummary(final TrainingTaskSummary task) {
                        // Items with id 0 are not pushed to the adapter. The update is posted so
                        // it runs on the list's message queue.
                        if (task.getId() != 0) {
                            recyclerView.post(() -> updateAdapter(task));
                        }

                        // Only a full TrainingTaskDetail carries steps, so plain summaries of
                        // collapsed tasks never auto-open anything.
                        if (task instanceof TrainingTaskDetail) {
                            autoOpenStep(PhaseFragment.this, (TrainingTaskDetail) task);
                        }
                    }

                    private void updateAdapter(final TrainingTaskSummary task) {
                        adapter.updateTask(task);
                    }

                    @Override
                    public void onError(Throwable error) {
                        PhaseFragment.this.getDialogManager().hideProgressDialog();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        PhaseFragment.this.getDialogManager().hideProgressDialog();

                        // The 100 ms delay lets the posted adapter updates lay out before child
                        // positions are measured.
                        recyclerView.postDelayed(this::scrollToTarget, 100);
                    }

                    // Passes the target row's on-screen y position to the scroller. It then clears
                    // the targets, so the next onResume goes back to the pendingAction path
                    // instead of reloading.
                    private void scrollToTarget() {
                        if (adapter == null) {
                            return;
                        }

                        int targetPos = adapter.findStepPosition(targetTaskId, targetStepId);
                        View targetItem = recyclerView.getChildAt(targetPos);
                        if (targetItem != null && stepScroller != null) {
                            final int[] pos = new int[2];
                            targetItem.getLocationOnScreen(pos);
                            stepScroller.scrollChildToTop(pos[1]);
                        }

                        targetTaskId = 0;
                        targetStepId = 0;
                        stepScroller = null;
                    }
                });
    }

    /**
     * Caches the phase and attaches the adapter the first time only, then emits the phase's tasks
     * one at a time. On the first visit to a phase with tasks [A, B, C], only A is flagged
     * expanded, and later visits keep whatever flags the user left.
     */
    private ObservableSource flattenTasks(TrainingPhaseDetail phase) throws Exception {
        this.phaseDetail = phase;

        // 默认展开第一个
        if (!StepReadStore.isLoaded(phase.getId())) {
            StepReadStore.markLoaded(phase.getId());
            if (phase.getTasks().size() > 0) {
                StepReadStore.setExpanded(phase.getTasks().get(0).getId(), true);
            }
        }

        if (adapter == null) {
            RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
            if (itemAnimator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }
            adapter = TrainingTaskListAdapter.attach(this, recyclerView, phase, this);
        }

        return Observable.fromIterable(phase.getTasks());
    }

    /**
     * With a target set, every task's flag is overwritten: for target B, A and C are collapsed and
     * B is expanded. A collapsed task passes through as its summary. A failed detail request
     * becomes an empty TrainingTaskDetail, so the concatMap stream goes on to the remaining tasks
     * instead of ending in onError.
     */
    private ObservableSource resolveTask(TrainingTaskSummary task) throws Exception {
        //目标展开task
        if (targetTaskId != 0) {
            StepReadStore.setExpanded(task.getId(), task.getId() == targetTaskId);
        }

        if (!StepReadStore.isExpanded(task.getId())) {
            return Observable.just(task);
        }

        return viewModel.loadTaskDetail(task.getId())
                .onErrorReturnItem(new TrainingTaskDetail());
    }

    /**
     * Used after returning from a type 10, 20 or 30 step. It refreshes that task's row, auto-opens
     * its next unread step and checks whether the whole phase is now finished.
     */
    private void loadTaskDetail(long taskId) {
        getDialogManager().showProgressDialog(getFbActivity(), "");

        viewModel.fetchTaskDetail(taskId, true).subscribe(new ApiObserverNew<TrainingTaskDetail>(this) {
            @Override
            public void onData(TrainingTaskDetail detail) {
                recyclerView.post(() -> refreshAdapter(detail));

                autoOpenStep(PhaseFragment.this, detail);
                checkPhaseFinished(detail);
            }

            @Override
            public void disposeSubscription() {
                super.disposeSubscription();
                PhaseFragment.this.getDialogManager().hideProgressDialog();
            }

            private void refreshAdapter(TrainingTaskDetail detail) {
                adapter.updateTask(detail);
            }
        });
    }

    /**
     * Rebinds only the row that findStepPosition returns for this task and step.
     */
    private void refreshItem(long taskId, long stepId) {
        adapter.notifyItemChanged(adapter.findStepPosition(taskId, stepId));
    }

    /**
     * An expanded task collapses at once. A collapsed one is flagged expanded only after its
     * detail arrives, so a failed request leaves it collapsed.
     */
    @Override
    public void onTaskClicked(TrainingTaskSummary task, int position) {
        if (adapter == null || phaseDetail == null) {
            return;
        }

        if (StepReadStore.isExpanded(task.getId())) {
            StepReadStore.setExpanded(task.getId(), false);
            recyclerView.post(() -> updateTask(task));
        } else {
            getDialogManager().showProgressDialog(getFbActivity(), "");

            viewModel.loadTaskDetail(task.getId()).subscribe(new ApiObserverNew<TrainingTaskDetail>(this) {
                @Override
                public void onData(TrainingTaskDetail detail) {
                    StepReadStore.setExpanded(task.getId(), true);
                    recyclerView.post(() -> refreshAdapter(detail));
                    autoOpenStep(PhaseFragment.this, detail);
                }

                private void refreshAdapter(TrainingTaskDetail detail) {
                    adapter.updateTask(detail);
                    // Decorations are recomputed because the task's rows have changed.
                    recyclerView.invalidateItemDecorations();
                }

                @Override
                public void disposeSubscription() {
                    super.disposeSubscription();
                    PhaseFragment.this.getDialogManager().hideProgressDialog();
                }
            });
        }
    }


    /**
     * Finds the cached summary with the same id in phaseDetail and binds it back, replacing the
     * expanded detail rows. If no id matches, only the decorations are invalidated.
     */
    private void updateTask(TrainingTaskSummary task) {
        for (int i = 0; i < phaseDetail.getTasks().size(); i++) {
            if (phaseDetail.getTasks().get(i).getId() == task.getId()) {
                adapter.updateTask(phaseDetail.getTasks().get(i));
                break;
            }
        }

        recyclerView.invalidateItemDecorations();
    }

    /**
     * Only acts when the router handled the step. For types 10, 20 and 30 a reload is queued, but
     * only if the task is unfinished, and a finished task queues nothing and keeps any earlier
     * action. Every other type queues a rebind of that step's row.
     */
    @Override
    public void onStepClicked(TrainingTaskDetail taskDetail, TrainingStep step, int position) {
        if (TrainingStepRouter.handleStep(this, taskDetail, step)) {
            //返回页面后再刷新ui：类型 10, 20, 30 重新加载task，其余刷新step
            int type = step.getStepInfo().getType();
            if (type == 10 || type == 20 || type == 30) {
                if (!taskDetail.isFinished()) {
                    pendingAction = () -> reloadTask(taskDetail);
                }
            } else {
                pendingAction = () -> onStepReady(taskDetail, step);
            }
        }
    }

    private void reloadTask(TrainingTaskDetail taskDetail) {
        // 刷新adapter
        loadTaskDetail(taskDetail.getId());
    }

    private void onStepReady(TrainingTaskDetail taskDetail, TrainingStep step) {
        refreshItem(taskDetail.getId(), step.getId());
    }

    /**
     * Skips steps that are locked or have no step info. The first unread step of type 50 or 70
     * ends the loop whether or not the router handles it. For steps [locked 50, read 70, unread
     * 50, unread 70], only the third is opened.
     */
    public void autoOpenStep(FbFragment fragment, TrainingTaskDetail detail) {
        // 跳转到第一个未读的step（类型 50、70）
        for (TrainingStep step : detail.getSteps()) {
            if (step.isLocked() || step.getStepInfo() == null) {
                continue;
            }

            int type = step.getStepInfo().getType();
            if (type == 50 || type == 70) {
                if (!StepReadStore.isRead(detail.getId(), step.getId())) {
                    if (TrainingStepRouter.handleStep(fragment, detail, step)) {
                        pendingAction = () -> refreshStep(detail, step);
                    }

                    //只当第一个
                    break;
                }
            }
        }
    }

    private void refreshStep(TrainingTaskDetail taskDetail, TrainingStep step) {
        refreshItem(taskDetail.getId(), step.getId());
    }

    /**
     * Calls the listener when this task is finished and every other task summary in phaseDetail is
     * finished. The reloaded task is judged by its new detail rather than its cached summary. With
     * A and B done and C just finished, the listener receives phaseDetail, but an unfinished B
     * returns early.
     */
    private void checkPhaseFinished(TrainingTaskDetail detail) {
        if (!phaseDetail.isFinished()) {
            if (detail.isFinished()) {
                for (TrainingTaskSummary task : phaseDetail.getTasks()) {
                    if (task.getId() != detail.getId() && !task.isFinished()) {
                        return;
                    }
                }

                if (finishListener != null) {
                    finishListener.accept(phaseDetail);
                }
            }
        }
    }

    public void setFinishListener(ValueConsumer<TrainingPhaseDetail> finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * Nonzero ids make the next onResume reload even when the phase is cached. Both ids must be
     * set before that resume for the scroll to happen.
     */
    public void setScrollTarget(long targetTaskId, long targetStepId, ScrollToTopable stepScroller) {
        this.targetTaskId = targetTaskId;
        this.targetStepId = targetStepId;
        this.stepScroller = stepScroller;
    }

    /**
     * Makes the next onResume reload the phase from scratch.
     */
    public void clearPhaseDetail() {
        phaseDetail = null;
    }
}
