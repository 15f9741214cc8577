/*
 * Connects a RoomHeaderViewHolder to its inflated header view. The constructor looks up each of
 * the six required views by id and stores it in the holder's package-visible fields. unbind() sets
 * those fields back to null.
 */
package com.vallenix.android.module.zixi.roomlist.drill;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.zixi.R;

import butterknife.internal.Utils;

public class RoomHeaderViewHolder_ViewBinding implements Unbinder {

    private RoomHeaderViewHolder target;

    public RoomHeaderViewHolder_ViewBinding(RoomHeaderViewHolder target, View source) {
        this.target = target;

        // A required lookup throws, naming the quoted field, if the id is absent. For the typed
        // lookups it also throws if the view is not of the requested class.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.room_list_toolbar, "field 'titleBar'", TitleBar.class);
        target.zixiHistoryEntry = Utils.findRequiredView(source, R.id.study_history_entry, "field 'zixiHistoryEntry'");
        target.zixiConventionEntry = Utils.findRequiredView(source, R.id.convention_entry, "field 'zixiConventionEntry'");
        target.zixiRankEntry = Utils.findRequiredView(source, R.id.rank_entry, "field 'zixiRankEntry'");
        target.subTitle = Utils.findRequiredViewAsType(source, R.id.room_list_header_subtitle, "field 'subTitle'", TextView.class);
        target.quicklyStudyEntry = Utils.findRequiredView(source, R.id.quickly_study_entry, "field 'quicklyStudyEntry'");
    }

    @CallSuper
    @Override
    public void unbind() {
        RoomHeaderViewHolder target = this.target;
        // target is cleared before the fields are nulled, so a second unbind() throws at once.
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
