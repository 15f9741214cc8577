/*
 * Connects each view field of a MyLectureItemView to the view with the matching id under a source
 * view, and clears those fields again. The constructor sets all nineteen fields, and unbind nulls
 * the same nineteen. Unbind may run only once per binding. A maintainer who adds a field must add
 * its lookup and its clearing together.
 */
package com.vallenix.android.ke.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.daimajia.swipe.SwipeLayout;
import com.vallenix.android.ke.R;

import butterknife.internal.Utils;

public class MyLectureItemView_ViewBinding implements Unbinder {
    private MyLectureItemView target;

    /**
     * Each lookup fails at once with an IllegalStateException if the id is missing under source or
     * the view has the wrong type. The quoted text names the field in that error.
     */
    public MyLectureItemView_ViewBinding(MyLectureItemView target, View source) {
        this.target = target;

        // Order does not matter here: each lookup is independent and only assigns one field.
        target.episodeCountView = Utils.findRequiredViewAsType(source, R.id.episode_count, "field 'episodeCountView'", TextView.class);
        target.hideLectureContainer = Utils.findRequiredViewAsType(source, R.id.hide_lecture_container, "field 'hideLectureContainer'", ViewGroup.class);
        target.hideLectureLabelView = Utils.findRequiredViewAsType(source, R.id.hide_lecture_label, "field 'hideLectureLabelView'", TextView.class);
        target.lectureTime = Utils.findRequiredViewAsType(source, R.id.lecture_time, "field 'lectureTime'", TextView.class);
        target.pinnedSignView = Utils.findRequiredViewAsType(source, R.id.pinned_sign, "field 'pinnedSignView'", ImageView.class);
        target.stickToTopContainer = Utils.findRequiredViewAsType(source, R.id.stick_to_top_container, "field 'stickToTopContainer'", ViewGroup.class);
        target.stickToTopLabelView = Utils.findRequiredViewAsType(source, R.id.stick_to_top_label, "field 'stickToTopLabelView'", TextView.class);
        target.swipeActionMenu = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipeActionMenu'", SwipeLayout.class);
        target.tagXianXia = Utils.findRequiredViewAsType(source, R.id.tag_xianxia, "field 'tagXianXia'", ImageView.class);
        target.teacher1 = Utils.findRequiredViewAsType(source, R.id.teacher1, "field 'teacher1'", ViewGroup.class);
        target.teacher2 = Utils.findRequiredViewAsType(source, R.id.teacher2, "field 'teacher2'", ViewGroup.class);
        target.teacher3 = Utils.findRequiredViewAsType(source, R.id.teacher3, "field 'teacher3'", ViewGroup.class);
        target.teacherAvatar1 = Utils.findRequiredViewAsType(source, R.id.teacher_avatar1, "field 'teacherAvatar1'", ImageView.class);
        target.teacherAvatar2 = Utils.findRequiredViewAsType(source, R.id.teacher_avatar2, "field 'teacherAvatar2'", ImageView.class);
        target.teacherAvatar3 = Utils.findRequiredViewAsType(source, R.id.teacher_avatar3, "field 'teacherAvatar3'", ImageView.class);
        target.teacherName1 = Utils.findRequiredViewAsType(source, R.id.teacher_name1, "field 'teacherName1'", TextView.class);
        target.teacherName2 = Utils.findRequiredViewAsType(source, R.id.teacher_name2, "field 'teacherName2'", TextView.class);
        target.teacherName3 = Utils.findRequiredViewAsType(source, R.id.teacher_name3, "field 'teacherName3'", TextView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    }

    /**
     * Releases the item view's references to its child views so they are not kept after the
     * binding ends.
     */
    @Override
    public void unbind() {
        MyLectureItemView target = this.target;
        // A second unbind finds target already null and throws. Callers must unbind exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The binding drops its own target first, so the target is released even though its fields
        // are cleared below.
        this.target = null;

        target.episodeCountView = null;
        target.hideLectureContainer = null;
        target.hideLectureLabelView = null;
        target.lectureTime = null;
        target.pinnedSignView = null;
        target.stickToTopContainer = null;
        target.stickToTopLabelView = null;
        target.swipeActionMenu = null;
        target.tagXianXia = null;
        target.teacher1 = null;
        target.teacher2 = null;
        target.teacher3 = null;
        target.teacherAvatar1 = null;
        target.teacherAvatar2 = null;
        target.teacherAvatar3 = null;
        target.teacherName1 = null;
        target.teacherName2 = null;
        target.teacherName3 = null;
        target.titleView = null;
    }
}
