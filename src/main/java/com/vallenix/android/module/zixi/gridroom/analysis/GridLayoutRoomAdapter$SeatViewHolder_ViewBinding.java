/*
 * Binds the seat holder's video field to the view with id video in the inflated item and clears it
 * on unbind, so the binding holds the holder only between construction and the first unbind.
 */
package com.vallenix.android.module.zixi.gridroom.analysis;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.module.video.view.VideoViewNew;
import com.vallenix.android.module.zixi.R;

import butterknife.internal.Utils;

public class GridLayoutRoomAdapter$SeatViewHolder_ViewBinding implements Unbinder {
    private GridLayoutRoomAdapter.SeatViewHolder target;

    public GridLayoutRoomAdapter$SeatViewHolder_ViewBinding(GridLayoutRoomAdapter.SeatViewHolder seatViewHolder, View view) {
        this.target = seatViewHolder;
        seatViewHolder.video = Utils.findRequiredViewAsType(view, R.id.video, "field 'video'", VideoViewNew.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        GridLayoutRoomAdapter.SeatViewHolder seatViewHolder = this.target;
        if (seatViewHolder != null) {
            this.target = null;
            seatViewHolder.video = null;
            return;
        }
        // Reached on a second unbind, because the first call already set target to null.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
