/*
 * Extends the seat binding for student seats: the base constructor binds the inherited video
 * field, this constructor fills the student holder's own fields, and unbind clears them before
 * handing over to the base unbind.
 */
package com.vallenix.android.module.zixi.gridroom.analysis;

import android.view.View;
import android.widget.TextView;

import com.vallenix.android.module.video.view.VideoViewNew;
import com.vallenix.android.module.zixi.R;
import com.joooonho.SelectableRoundedImageView;

import butterknife.internal.Utils;

public class GridLayoutRoomAdapter$StudentLiveViewHolder_ViewBinding extends GridLayoutRoomAdapter$SeatViewHolder_ViewBinding {
    private GridLayoutRoomAdapter.StudentLiveViewHolder target;

    public GridLayoutRoomAdapter$StudentLiveViewHolder_ViewBinding(GridLayoutRoomAdapter.StudentLiveViewHolder studentLiveViewHolder, View view) {
        super(studentLiveViewHolder, view);
        this.target = studentLiveViewHolder;
        // StudentLiveViewHolder declares its own video field, which hides the inherited one, so
        // this fills that field while the base constructor filled the other; both point at the
        // same view.
        studentLiveViewHolder.video = Utils.findRequiredViewAsType(view, R.id.video, "field 'video'", VideoViewNew.class);
        studentLiveViewHolder.name = Utils.findRequiredViewAsType(view, R.id.name, "field 'name'", TextView.class);
        studentLiveViewHolder.avatar = Utils.findRequiredViewAsType(view, R.id.avatar, "field 'avatar'", SelectableRoundedImageView.class);
        studentLiveViewHolder.hint = Utils.findRequiredViewAsType(view, R.id.hint, "field 'hint'", TextView.class);
    }

    @Override
    public void unbind() {
        GridLayoutRoomAdapter.StudentLiveViewHolder studentLiveViewHolder = this.target;
        if (studentLiveViewHolder != null) {
            this.target = null;
            studentLiveViewHolder.video = null;
            studentLiveViewHolder.name = null;
            studentLiveViewHolder.avatar = null;
            studentLiveViewHolder.hint = null;
        }
        // Runs even when target was already null, so a repeated unbind ends in the base
        // IllegalStateException.
        super.unbind();
    }
}
