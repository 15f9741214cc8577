/*
 * Butter Knife binder that wires CoStudyRoomActivity's view fields to views in source by id, and
 * clears them again in unbind. The constructor needs the views to exist already. Each lookup is
 * required, so Utils throws if an id is absent, naming the field in its message. unbind is
 * single-use: a second call throws.
 */
package com.vallenix.android.module.coroom.coroom;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.coroom.R;
import com.hhl.recyclerviewindicator.CirclePageIndicator;

import butterknife.internal.Utils;

public class CoStudyRoomActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind. A null target therefore also marks the bindings as already cleared.
     */
    private CoStudyRoomActivity target;

    public CoStudyRoomActivity_ViewBinding(CoStudyRoomActivity target, View source) {
        this.target = target;

        // Fields found with findRequiredViewAsType are given the class they are declared as; the rest are
        // found as plain views.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.co_study_room_toolbar, "field 'titleBar'", TitleBar.class);
        target.openTime = Utils.findRequiredViewAsType(source, R.id.co_study_room_time, "field 'openTime'", TextView.class);
        target.seatPager = Utils.findRequiredViewAsType(source, R.id.co_study_room_pager, "field 'seatPager'", RecyclerView.class);
        target.holdSeat = Utils.findRequiredViewAsType(source, R.id.co_study_room_seat, "field 'holdSeat'", TextView.class);
        target.pagerIndicator = Utils.findRequiredViewAsType(source, R.id.co_study_room_page_indicator, "field 'pagerIndicator'", CirclePageIndicator.class);
        target.alreadyHoldSeatViews = Utils.findRequiredViewAsType(source, R.id.room_already_hold_seat_group, "field 'alreadyHoldSeatViews'", Group.class);
        target.commentEntry = Utils.findRequiredView(source, R.id.co_study_room_comment_entry, "field 'commentEntry'");
        target.newCommentPoint = Utils.findRequiredView(source, R.id.co_study_room_new_comment_point, "field 'newCommentPoint'");
        target.shareBtn = Utils.findRequiredView(source, R.id.co_study_room_share_entry, "field 'shareBtn'");
        target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
        target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
    }

    @Override
    public void unbind() {
        // The field is nulled before the views are cleared, so any later unbind call hits the
        // check above and throws.
        CoStudyRoomActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Drops the activity's references to its views. Each field must match one assigned in the
        // constructor.
        target.titleBar = null;
        target.openTime = null;
        target.seatPager = null;
        target.holdSeat = null;
        target.pagerIndicator = null;
        target.alreadyHoldSeatViews = null;
        target.commentEntry = null;
        target.newCommentPoint = null;
        target.shareBtn = null;
        target.loading = null;
        target.hint = null;
    }
}
