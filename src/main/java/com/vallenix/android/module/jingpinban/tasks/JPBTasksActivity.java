/*
 * Hosts the task pages for one lecture. On first creation it adds JPBTasksFragment for task types
 * in TaskTypeSets.TASK_LIST_TYPES and JpbTaskStatisticsFragment for all others, passing lectureId
 * and taskType as arguments. As a TasksPageListener it lets the list fragment drive the status
 * bar, back navigation and icon colour. Activity results go to dispatchActivityResult first.
 */
package com.vallenix.android.module.jingpinban.tasks;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.utils.BaseActivityResultActivity;
import com.vallenix.android.router.annotation.PathVariable;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.TaskTypeSets;
import unnamed.TasksPageListener;
import unnamed.WindowUtils;

public class JPBTasksActivity extends BaseActivityResultActivity implements TasksPageListener {
    @PathVariable
    private long lectureId;
    @PathVariable
    private int taskType;
    PtrFrameLayout ptrFrameLayout;
    RecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.jpb_tasks_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation, when the fragment manager restores the existing fragment; that
        // restored fragment is not given this listener again, and the fragment null-checks it.
        if (savedInstanceState == null) {
            FbFragment fragment;
            if (TaskTypeSets.TASK_LIST_TYPES.contains(taskType)) {
                JPBTasksFragment f = new JPBTasksFragment();
                f.setListener(this);
                fragment = f;
            } else {
                fragment = new JpbTaskStatisticsFragment();
            }
            Bundle bundle = new Bundle();
            // These keys must match what both fragments read in onActivityCreated.
            bundle.putLong("lecture_id", lectureId);
            bundle.putInt("task_type", taskType);
            fragment.setArguments(bundle);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, fragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super only receives results that dispatchActivityResult reports as not handled.
        if (!dispatchActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void initStatusBar() {
        // Content is laid out behind a transparent status bar, so the fragment's title bar
        // background sets its look.
        WindowUtils.immerseStatusBar(getSelf().getWindow());
        WindowUtils.setStatusBarColor(getSelf().getWindow(), Color.TRANSPARENT);
    }

    @Override
    public void back() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // finishAfterTransition needs API 21 (LOLLIPOP); older versions finish plainly.
            getSelf().finishAfterTransition();
        } else {
            getSelf().finish();
        }
    }

    @Override
    public void onTitleBarCollapsed(boolean dark) {
        // dark is true once the title bar has faded mostly to white, so the icons switch to dark.
        if (dark) {
            WindowUtils.darkStatusBarIcons(getSelf().getWindow());
        } else {
            WindowUtils.lightStatusBarIcons(getSelf().getWindow());
        }
    }
}
