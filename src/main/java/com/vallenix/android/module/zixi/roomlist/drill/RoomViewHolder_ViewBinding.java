/*
 * Connects a RoomViewHolder to its inflated row view. The constructor looks up each of the seven
 * required views by id, casts it to the declared type and stores it in the holder's
 * package-visible fields. unbind() sets those fields back to null.
 */
package com.vallenix.android.module.zixi.roomlist.drill;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.zixi.R;
import com.joooonho.SelectableRoundedImageView;

import butterknife.internal.Utils;

public class RoomViewHolder_ViewBinding implements Unbinder {

    private RoomViewHolder target;

    public RoomViewHolder_ViewBinding(RoomViewHolder target, View source) {
        this.target = target;

        // Each lookup throws, naming the quoted field, if the id is absent from the layout or the
        // view is not of the requested class. This means a layout change surfaces when the holder
        // is built rather than on first use.
        target.roomName = Utils.findRequiredViewAsType(source, R.id.room_name, "field 'roomName'", TextView.class);
        target.teacherAvatar = Utils.findRequiredViewAsType(source, R.id.room_teacher_avatar, "field 'teacherAvatar'", SelectableRoundedImageView.class);
        target.teacherName = Utils.findRequiredViewAsType(source, R.id.room_teacher_name, "field 'teacherName'", TextView.class);
        target.emptySeat = Utils.findRequiredViewAsType(source, R.id.room_empty_seat_num, "field 'emptySeat'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.room_time, "field 'time'", TextView.class);
        target.studentListRecycler = Utils.findRequiredViewAsType(source, R.id.room_student_list_wrapper, "field 'studentListRecycler'", RecyclerView.class);
        target.studentNum = Utils.findRequiredViewAsType(source, R.id.room_study_student_num, "field 'studentNum'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        RoomViewHolder target = this.target;
        // target is nulled before the fields, so any second unbind() fails immediately with the
        // already-cleared message.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.roomName = null;
        target.teacherAvatar = null;
        target.teacherName = null;
        target.emptySeat = null;
        target.time = null;
        target.studentListRecycler = null;
        target.studentNum = null;
    }
}
