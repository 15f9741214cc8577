/*
 * Shows one quest's tasks as a vertical list. The header comes from the title and desc parameters,
 * and loadTasks fetches the tasks for questId and rebuilds the rows on the main thread. Each row
 * has a two-digit index and a LineDotView connector, and it is dimmed, shows a lock and is
 * disabled while its status is STATUS_NOT_OPEN. Opening a task that is not yet passed sets
 * needRefresh, so the list reloads when the screen resumes. The study button opens the last task
 * in list order that is not STATUS_NOT_OPEN.
 */
package com.vallenix.android.module.kaoyan.readtrain.home;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.readtrain.R;
import com.vallenix.android.module.kaoyan.readtrain.ReadTrainApis;
import com.vallenix.android.module.kaoyan.readtrain.data.ReadTrainTask;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.DensityUtils2;
import unnamed.EventTracker;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.ReadTrainRouter;
import unnamed.ViewBinder;
import unnamed.ViewUtils;
import unnamed.WindowUtils;

public class ReadTrainQuestActivity extends BaseActivity {
    @PathVariable
    private String tiCourse;
    @PathVariable
    private int questId;
    @RequestParam
    private String title;
    @RequestParam
    private String desc;
    /**
     * Once set it is not cleared here, so every later onResume reloads the tasks.
     */
    private boolean needRefresh = false;

    @Override
    public int getLayoutResId() {
        return R.layout.kaoyan_readtrain_quest_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.translucentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setStatusBarLightText(getWindow());

        // Header texts come from the title and desc request parameters, which the home screen
        // passes when it opens this route.
        new ViewBinder(findViewById(android.R.id.content))
                .setText(R.id.title, title)
                .setText(R.id.desc, desc);
        loadTasks();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            loadTasks();
        }
    }

    private void showTasks(List<ReadTrainTask> taskList) {
        if (taskList == null) {
            return;
        }
        ViewGroup tasksLayout = findViewById(R.id.tasks_layout);
        // Reloads replace the old rows instead of appending to them.
        tasksLayout.removeAllViews();

        ReadTrainTask unlockedTask = null;
        int i = 0;
        for (ReadTrainTask task : taskList) {
            View taskItem = ViewUtils.inflateView(this, R.layout.kaoyan_readtrain_quest_task_item, tasksLayout, false);
            ViewUtils.addViewMatchWidth(tasksLayout, taskItem);
            // Rows after the first get a negative top margin, dp2pix(-10), so each one overlaps
            // the row above.
            if (i > 0) {
                ViewUtils.setTopMargin(taskItem, DensityUtils2.dp2pix(-10));
            }

            // ++i makes the shown index one-based and zero-padded, so the first row reads "01".
            // From here on, i is one past the row's position, hence i - 1 below.
            new ViewBinder(taskItem)
                    .setText(R.id.task_index, String.format("%02d", ++i))
                    .setText(R.id.task_name, task.getTaskTitle())
                    .setText(R.id.task_desc, task.getSubTitle())
                    .setVisibility(R.id.task_lock, task.getStatus() == ReadTrainTask.STATUS_NOT_OPEN ? View.VISIBLE : View.INVISIBLE);
            LineDotView lineDots = taskItem.findViewById(R.id.line_dots);
            // The first row hides the dots above the highlighted one and the last row hides the
            // dots below it. With three tasks, row 0 has no top dots, row 2 no bottom dots, and
            // row 1 both sets. A single task hides both.
            lineDots.setShowTopDots(i - 1 > 0);
            lineDots.setShowBottomDots(i - 1 < taskList.size() - 1);
            taskItem.findViewById(R.id.task_layout).setAlpha(task.getStatus() == ReadTrainTask.STATUS_NOT_OPEN ? 0.4f : 1f);
            taskItem.setEnabled(task.getStatus() != ReadTrainTask.STATUS_NOT_OPEN);
            taskItem.setOnClickListener(v -> onTaskClick(task, v));
            // Overwritten by each open task, so it ends as the last non-locked task, or null if
            // all are STATUS_NOT_OPEN.
            if (task.getStatus() != ReadTrainTask.STATUS_NOT_OPEN) {
                unlockedTask = task;
            }
        }
        // Copied to an effectively final local so the lambda can capture it.
        ReadTrainTask finalUnlockedTask = unlockedTask;
        findViewById(R.id.study_btn).setOnClickListener(v -> onStudyClick(finalUnlockedTask, v));
    }

    private void onTaskClick(ReadTrainTask task, View v) {
        EventTracker.logEvent(70010505L);
        // Tasks already STATUS_OPEN_PASSED do not trigger a reload on return.
        if (task.getStatus() != ReadTrainTask.STATUS_OPEN_PASSED) {
            needRefresh = true;
        }
        ReadTrainRouter.navigateReadTrain(this, tiCourse, task.getTaskId(),  task.getType());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onStudyClick(ReadTrainTask task, View v) {
        EventTracker.logEvent(70010504L);
        // task is null when every task is locked; the click is then only logged.
        if (task != null) {
            ReadTrainRouter.navigateReadTrain(this, tiCourse, task.getTaskId(), task.getType());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void loadTasks() {
        getDialogManager().showProgress(this, null);
        // The progress dialog shown above is dismissed in both onData and handleError.
        ReadTrainApis.create(tiCourse).tasks(questId)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<List<ReadTrainTask>>>() {
                    @Override
                    public void onData(BaseRsp<List<ReadTrainTask>> result) {
                        getDialogManager().dismissProgress();
                        showTasks(result.getData());
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        getDialogManager().dismissProgress();
                    }
                });
    }
}
