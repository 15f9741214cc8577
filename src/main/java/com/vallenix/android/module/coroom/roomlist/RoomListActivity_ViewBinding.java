/*
 * Connects the activity's recycler, loading view and hint to their ids in the inflated layout, and
 * clears them again on unbind.
 */
package com.vallenix.android.module.coroom.roomlist;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.coroom.R;

import butterknife.internal.Utils;

public class RoomListActivity_ViewBinding implements Unbinder {
    private RoomListActivity target;

    public RoomListActivity_ViewBinding(RoomListActivity target, View source) {
        this.target = target;

        // A required lookup fails at once if the id is missing from the layout or the view has the
        // wrong type.
        target.studyRoomListRecycler = Utils.findRequiredViewAsType(source, R.id.room_list_recycler, "field 'studyRoomListRecycler'", RecyclerView.class);
        target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
        target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
    }

    @Override
    public void unbind() {
        RoomListActivity target = this.target;
        // unbind may run only once. A second call throws because the target was already dropped.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.studyRoomListRecycler = null;
        target.loading = null;
        target.hint = null;
    }
}
