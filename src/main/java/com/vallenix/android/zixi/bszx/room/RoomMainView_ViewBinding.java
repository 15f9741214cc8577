/*
 * Binds the eight views that RoomMainView marks with @BindView, looking each up by id in source.
 * findRequiredViewAsType throws if a view is absent or of another type, so the layout must contain
 * all eight. unbind nulls the same eight fields, and it may run only once per binding.
 */
package com.vallenix.android.zixi.bszx.room;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;

import com.vallenix.android.module.video.view.AudioVolumeView;
import com.vallenix.android.zixi.bszx.R;

import butterknife.internal.Utils;

public class RoomMainView_ViewBinding implements Unbinder {

    private RoomMainView target;

    public RoomMainView_ViewBinding(RoomMainView target, View source) {
        this.target = target;

        // teacherArea and micArea are ConstraintLayout Groups, so any visibility RoomMainView sets
        // on them applies to every view the group references.
        target.teacherArea = Utils.findRequiredViewAsType(source, R.id.room_teacher_area, "field 'teacherArea'", Group.class);
        target.teacherNameView = Utils.findRequiredViewAsType(source, R.id.room_teacher_name, "field 'teacherNameView'", TextView.class);
        target.teacherAvatarView = Utils.findRequiredViewAsType(source, R.id.room_teacher_avatar, "field 'teacherAvatarView'", ImageView.class);

        target.micActionBtn = Utils.findRequiredViewAsType(source, R.id.mic_action_btn, "field 'micActionBtn'", TextView.class);
        target.micArea = Utils.findRequiredViewAsType(source, R.id.mic_user_area, "field 'micArea'", Group.class);
        target.micNameView = Utils.findRequiredViewAsType(source, R.id.mic_user_name, "field 'micNameView'", TextView.class);
        target.micVolumeView = Utils.findRequiredViewAsType(source, R.id.mic_user_volume, "field 'micVolumeView'", AudioVolumeView.class);

        target.lessonStateView = Utils.findRequiredViewAsType(source, R.id.room_lesson_not_start, "field 'lessonStateView'", TextView.class);
    }

    @Override
    public void unbind() {
        RoomMainView target = this.target;
        // The first unbind nulls target, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.teacherArea = null;
        target.teacherNameView = null;
        target.teacherAvatarView = null;
        target.micActionBtn = null;
        target.micArea = null;
        target.micNameView = null;
        target.micVolumeView = null;
        target.lessonStateView = null;
    }
}
