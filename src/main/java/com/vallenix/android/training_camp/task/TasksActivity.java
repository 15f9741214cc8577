/*
 * Full-screen activity that shows the camp's task page for the product and class taken from its
 * route. onCreate creates a TasksViewModel, starts its load and lets TaskPageHelper render the
 * page into container_root with a callback that closes the activity when a task status is
 * selected. The navigation and status bars are hidden, and every finish applies the camp's finish
 * transition.
 */
package com.vallenix.android.training_camp.task;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;

import unnamed.R;
import unnamed.TrainingCampUtils;
import unnamed.TaskPageHelper;
import unnamed.TasksViewModel;

@Route(value = "/{coursePrefix}/trainingCamp/task/{productId}/{classId}")
public class TasksActivity extends BaseActivity {

    @PathVariable
    private String coursePrefix;

    @PathVariable
    private int productId;

    @PathVariable
    private int classId;

    private TasksViewModel viewModel;

    @Override
    public int getLayoutId() {
        return R.layout.camp_task_view;
    }

    public int getHeaderMode() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = new TasksViewModel(coursePrefix, productId, classId);
        viewModel.load();

        // The page is rendered right after load() is started and is given the same view model, so
        // the data it shows comes from that load.
        TaskPageHelper.render(this, viewModel, (ViewGroup) findViewById(R.id.container_root), this::onStatusSelected);

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * The Void return type lets this method serve as TaskPageHelper's callback; the selected
     * status itself is not used.
     */
    private Void onStatusSelected(TaskStatus ts) {
        finish();
        return null;
    }

    @Override
    public void finish() {
        // The transition is applied after super.finish() so it replaces the activity's default
        // exit animation.
        super.finish();
        TrainingCampUtils.applyFinishTransition(this);
    }
}
