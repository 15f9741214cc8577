package com.vallenix.android.module.zixi.roomlist;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.zixi.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.ViewFinder;

public class DrillRoomListActivity_ViewBinding implements Unbinder {
    private DrillRoomListActivity target;

    public DrillRoomListActivity_ViewBinding(DrillRoomListActivity target, View source) {
        this.target = target;

        target.ptrFrameLayout = ViewFinder.findViewAsType(source, R.id.pull_refresh_container, "field 'ptrFrameLayout'", PtrFrameLayout.class);
        target.studyRoomListRecycler = ViewFinder.findViewAsType(source, R.id.list_view, "field 'studyRoomListRecycler'", RecyclerView.class);
        target.loading = ViewFinder.findView(source, R.id.loading, "field 'loading'");
        target.hint = ViewFinder.findViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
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
