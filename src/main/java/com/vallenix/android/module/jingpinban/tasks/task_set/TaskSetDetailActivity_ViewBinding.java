/*
 * Butter Knife binding for TaskSetDetailActivity: the constructor finds back_icon and
 * recycler_view in the source view and stores them in the activity's fields, and unbind clears
 * them again.
 */
package com.vallenix.android.module.jingpinban.tasks.task_set;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;

import butterknife.internal.Utils;

public class TaskSetDetailActivity_ViewBinding implements Unbinder {
    private TaskSetDetailActivity target;

    public TaskSetDetailActivity_ViewBinding(TaskSetDetailActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, naming the field
        // in the message.
        target.backIcon = Utils.findRequiredViewAsType(source, R.id.back_icon, "field 'backIcon'", ImageView.class);
        target.taskSetList = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'taskSetList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        TaskSetDetailActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so a second unbind call reaches the check above and throws.
        this.target = null;

        target.backIcon = null;
        target.taskSetList = null;
    }
}
