/*
 * Butter Knife binding for TeacherContentFragment. The constructor looks up the name and
 * description text views, the tag row and the lecture list by id in the fragment's root view and
 * stores them in its fields. unbind nulls the four fields and drops the fragment reference, so
 * calling it a second time throws IllegalStateException instead of clearing twice.
 */
package com.vallenix.android.module.jingpinban.teacher;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallenix.android.module.jingpinban.R;

public class TeacherContentFragment_ViewBinding implements Unbinder {
    private TeacherContentFragment target;

    public TeacherContentFragment_ViewBinding(TeacherContentFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when a view with that id is absent or has a different type,
        // naming the field in the message.
        target.teacherName = Utils.findRequiredViewAsType(source, R.id.teacher_name, "field 'teacherName'", TextView.class);
        target.teacherDesc = Utils.findRequiredViewAsType(source, R.id.teacher_desc, "field 'teacherDesc'", TextView.class);
        target.tagListView = Utils.findRequiredViewAsType(source, R.id.teacher_tag_list, "field 'tagListView'", LinearLayout.class);
        target.lectureList = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'lectureList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        TeacherContentFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.teacherName = null;
        target.teacherDesc = null;
        target.tagListView = null;
        target.lectureList = null;
    }
}
