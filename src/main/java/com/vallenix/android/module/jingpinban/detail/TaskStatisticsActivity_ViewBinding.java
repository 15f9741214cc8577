/*
 * Assigns the statistics screen's container, pull-to-refresh frame, list, title tab and back
 * button from its inflated view by id. It nulls them all on unbind. Each lookup throws
 * IllegalStateException when the id is absent from the layout, and typed lookups also check the
 * view class. Unbinding twice throws, because the first call clears the target.
 */
package com.vallenix.android.module.jingpinban.detail;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.ui.tablayout.TabLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import butterknife.internal.Utils;

public class TaskStatisticsActivity_ViewBinding implements Unbinder {
    private TaskStatisticsActivity target;

    @UiThread
    public TaskStatisticsActivity_ViewBinding(TaskStatisticsActivity taskStatisticsActivity, View view) {
        this.target = taskStatisticsActivity;
        int i = R.id.container;
        // The container and back button are bound as plain View, so no class check is made for
        // them.
        taskStatisticsActivity.container = Utils.findRequiredView(view, i, "field 'container'");
        int i2 = R.id.pull_refresh_container;
        taskStatisticsActivity.ptrFrameLayout = Utils.findRequiredViewAsType(view, i2, "field 'ptrFrameLayout'", PtrFrameLayout.class);
        int i3 = R.id.list_view;
        // The list must be a RecyclerView, because the activity later attaches an adapter to it.
        taskStatisticsActivity.contentList = Utils.findRequiredViewAsType(view, i3, "field 'contentList'", RecyclerView.class);
        int i4 = R.id.title_tab;
        taskStatisticsActivity.titleTab = Utils.findRequiredViewAsType(view, i4, "field 'titleTab'", TabLayout.class);
        int i5 = R.id.back;
        taskStatisticsActivity.backImg = Utils.findRequiredView(view, i5, "field 'backImg'");
    }

    @Override
    public void unbind() {
        TaskStatisticsActivity taskStatisticsActivity = this.target;
        if (taskStatisticsActivity != null) {
            // Setting target to null first makes any later unbind call reach the exception.
            this.target = null;
            taskStatisticsActivity.container = null;
            taskStatisticsActivity.ptrFrameLayout = null;
            taskStatisticsActivity.contentList = null;
            taskStatisticsActivity.titleTab = null;
            taskStatisticsActivity.backImg = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
