/*
 * Fills the header holder's title bar, its entry views for history, convention, rank and quick
 * study, and its subtitle from the header layout, and nulls them all on unbind. The holder's
 * constructor must run the binding before it adds click listeners, because those listeners read
 * these fields.
 */
package com.vallenix.android.module.coroom.roomlist;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.coroom.R;

import butterknife.internal.Utils;

public class StudyRoomListAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
    private StudyRoomListAdapter.HeaderViewHolder target;

    public StudyRoomListAdapter$HeaderViewHolder_ViewBinding(StudyRoomListAdapter.HeaderViewHolder target, View source) {
        this.target = target;

        // Each lookup is required, so a header layout without one of these ids fails when the
        // holder is created.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.room_list_toolbar, "field 'titleBar'", TitleBar.class);
        target.zixiHistoryEntry = Utils.findRequiredView(source, R.id.study_history_entry, "field 'zixiHistoryEntry'");
        target.zixiConventionEntry = Utils.findRequiredView(source, R.id.convention_entry, "field 'zixiConventionEntry'");
        target.zixiRankEntry = Utils.findRequiredView(source, R.id.rank_entry, "field 'zixiRankEntry'");
        target.subTitle = Utils.findRequiredViewAsType(source, R.id.room_list_header_subtitle, "field 'subTitle'", TextView.class);
        target.quicklyStudyEntry = Utils.findRequiredView(source, R.id.quickly_study_entry, "field 'quicklyStudyEntry'");
    }

    @Override
    public void unbind() {
        StudyRoomListAdapter.HeaderViewHolder target = this.target;
        // A second unbind throws, because the target reference was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.zixiHistoryEntry = null;
        target.zixiConventionEntry = null;
        target.zixiRankEntry = null;
        target.subTitle = null;
        target.quicklyStudyEntry = null;
    }
}
