/*
 * Binds the activity's three view fields with ButterKnife: the constructor finds the title bar,
 * content container and recycler view by id in the source view. unbind nulls those fields and
 * drops the target, so the binding can be cleared only once.
 */
package com.vallenix.android.module.interview_qa.student.teacherList;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.interview_qa.R;

import butterknife.internal.Utils;

public class TeacherListActivity_ViewBinding implements Unbinder {
    private TeacherListActivity target;

    public TeacherListActivity_ViewBinding(TeacherListActivity target, View source) {
        this.target = target;


        // findRequiredViewAsType fails at bind time if the id is absent or the view has a
        // different type, instead of leaving a null field.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", FrameLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        TeacherListActivity target = this.target;
        // A second unbind throws because the target reference was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.contentContainer = null;
        target.recyclerView = null;
    }
}
