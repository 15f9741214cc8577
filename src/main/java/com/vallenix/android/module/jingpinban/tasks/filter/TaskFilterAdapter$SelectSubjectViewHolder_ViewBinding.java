/*
 * Fills the subject row holder's title text view and its clickable container from the row's
 * inflated view, and clears both on unbind. Unbind throws if called a second time.
 */
package com.vallenix.android.module.jingpinban.tasks.filter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;

import butterknife.internal.Utils;

public class TaskFilterAdapter$SelectSubjectViewHolder_ViewBinding implements Unbinder {
    private TaskFilterAdapter.SelectSubjectViewHolder target;

    public TaskFilterAdapter$SelectSubjectViewHolder_ViewBinding(TaskFilterAdapter.SelectSubjectViewHolder target, View source) {
        this.target = target;

        // Fails at once, with the field name in the message, if the row layout has no title view
        // or it is not a TextView.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.titleContainer = Utils.findRequiredView(source, R.id.title_container, "field 'titleContainer'");
    }

    @Override
    public void unbind() {
        TaskFilterAdapter.SelectSubjectViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets a reused or discarded row drop its view references; the holder
        // must not use them after this.
        target.title = null;
        target.titleContainer = null;
    }
}
