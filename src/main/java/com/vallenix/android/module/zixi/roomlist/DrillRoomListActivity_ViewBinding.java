/*
 * Connects the four view fields of DrillRoomListActivity to views found by id in the given root
 * view, and unbind clears them again. Butter Knife's Utils throws when a required view is missing
 * or has the wrong type. The target reference is nulled on the first unbind, so a second call
 * throws IllegalStateException.
 */
package com.vallenix.android.module.zixi.roomlist;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.zixi.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import butterknife.internal.Utils;

public class DrillRoomListActivity_ViewBinding implements Unbinder {
    private DrillRoomListActivity target;

    public DrillRoomListActivity_ViewBinding(DrillRoomListActivity target, View source) {
        this.target = target;

        target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_container, "field 'ptrFrameLayout'", PtrFrameLayout.class);
        target.studyRoomListRecycler = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'studyRoomListRecycler'", RecyclerView.class);
        target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
        target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
    }

    @Override
    public void unbind() {
        DrillRoomListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ptrFrameLayout = null;
        target.studyRoomListRecycler = null;
        target.loading = null;
        target.hint = null;
    }
}
