/*
 * Fills a room row holder's name, teacher avatar and name, seat count, student count and avatar
 * strip from the row layout, and nulls them on unbind. The holder's constructor sets up the avatar
 * strip right after binding, so studentListRecycler must be bound by then.
 */
package com.vallenix.android.module.coroom.roomlist;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.coroom.R;
import com.joooonho.SelectableRoundedImageView;

import butterknife.internal.Utils;

public class StudyRoomListAdapter$RoomViewHolder_ViewBinding implements Unbinder {
    private StudyRoomListAdapter.RoomViewHolder target;

    public StudyRoomListAdapter$RoomViewHolder_ViewBinding(StudyRoomListAdapter.RoomViewHolder target, View source) {
        this.target = target;

        // A required lookup fails when the row is inflated if the id is absent or the view is of
        // another type.
        target.roomName = Utils.findRequiredViewAsType(source, R.id.room_name, "field 'roomName'", TextView.class);
        target.teacherAvatar = Utils.findRequiredViewAsType(source, R.id.room_teacher_avatar, "field 'teacherAvatar'", SelectableRoundedImageView.class);
        target.teacherName = Utils.findRequiredViewAsType(source, R.id.room_teacher_name, "field 'teacherName'", TextView.class);
        target.emptySeat = Utils.findRequiredViewAsType(source, R.id.room_empty_seat_num, "field 'emptySeat'", TextView.class);
        target.studentListRecycler = Utils.findRequiredViewAsType(source, R.id.room_student_list_wrapper, "field 'studentListRecycler'", RecyclerView.class);
        target.studentNum = Utils.findRequiredViewAsType(source, R.id.room_study_student_num, "field 'studentNum'", TextView.class);
    }

    @Override
    public void unbind() {
        StudyRoomListAdapter.RoomViewHolder target = this.target;
        // unbind works once. Calling it again throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.roomName = null;
        target.teacherAvatar = null;
        target.teacherName = null;
        target.emptySeat = null;
        target.studentListRecycler = null;
        target.studentNum = null;
    }
}
