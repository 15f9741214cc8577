/*
 * Binds One2OneListViewHolder's six annotated view fields from a row's item view by id. Each
 * lookup is required and checks the view class, so a row layout missing any id fails at bind time
 * with the field name in the message. unbind only drops the target reference and leaves the
 * holder's fields set.
 */
package com.vallenix.android.module.kaoyan.one_to_one.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.kaoyan.one_to_one.R;

import butterknife.internal.Utils;

public class One2OneListViewHolder_ViewBinding implements Unbinder {
    private One2OneListViewHolder target;

    public One2OneListViewHolder_ViewBinding(One2OneListViewHolder target, View source) {
        this.target = target;

        // The order does not matter; each field is looked up on its own within the same source
        // view.
        target.itemTime = Utils.findRequiredViewAsType(source, R.id.item_time, "field 'itemTime'", TextView.class);
        target.itemMsg = Utils.findRequiredViewAsType(source, R.id.item_msg, "field 'itemMsg'", ImageView.class);
        target.teacherAvatar = Utils.findRequiredViewAsType(source, R.id.teacher_avatar, "field 'teacherAvatar'", ImageView.class);
        target.lessonName = Utils.findRequiredViewAsType(source, R.id.lesson_name, "field 'lessonName'", TextView.class);
        target.teacherName = Utils.findRequiredViewAsType(source, R.id.teacher_name, "field 'teacherName'", TextView.class);
        target.itemLearn = Utils.findRequiredViewAsType(source, R.id.item_learn, "field 'itemLearn'", TextView.class);
    }

    @Override
    public void unbind() {
        // Only the reference is cleared, and nothing checks the previous value, so calling this
        // again does no further work.
        target = null;
    }
}
