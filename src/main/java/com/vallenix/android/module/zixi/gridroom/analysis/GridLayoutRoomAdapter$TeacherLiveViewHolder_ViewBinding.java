/*
 * Extends the seat binding for the teacher seat by binding the switch button, PPT view and stroke
 * overlay on top of the base video field. Unbind clears these three before the base unbind clears
 * video.
 */
package com.vallenix.android.module.zixi.gridroom.analysis;

import android.view.View;
import android.widget.ImageView;

import com.vallenix.android.module.video.view.StrokeView;
import com.vallenix.android.module.zixi.R;
import com.vallenix.android.module.zixi.gridroom.PPT;

import butterknife.internal.Utils;

public class GridLayoutRoomAdapter$TeacherLiveViewHolder_ViewBinding extends GridLayoutRoomAdapter$SeatViewHolder_ViewBinding {
    private GridLayoutRoomAdapter.TeacherLiveViewHolder target;

    public GridLayoutRoomAdapter$TeacherLiveViewHolder_ViewBinding(GridLayoutRoomAdapter.TeacherLiveViewHolder teacherLiveViewHolder, View view) {
        // The teacher holder has no video field of its own, so the inherited field set by the base
        // constructor is the one its methods use.
        super(teacherLiveViewHolder, view);
        this.target = teacherLiveViewHolder;
        teacherLiveViewHolder.switchBtn = Utils.findRequiredViewAsType(view, R.id.switch_btn, "field 'switchBtn'", ImageView.class);
        teacherLiveViewHolder.pptView = Utils.findRequiredViewAsType(view, R.id.ppt_view, "field 'pptView'", PPT.class);
        teacherLiveViewHolder.strokeView = Utils.findRequiredViewAsType(view, R.id.player_stroke, "field 'strokeView'", StrokeView.class);
    }

    @Override
    public void unbind() {
        GridLayoutRoomAdapter.TeacherLiveViewHolder target = this.target;
        this.target = null;
        target.switchBtn = null;
        target.pptView = null;
        target.strokeView = null;
        super.unbind();
    }
}
