/*
 * Butter Knife binding for GroupViewHolder. It looks up the row's six views by id and stores them
 * in the holder's fields, and unbind sets them back to null.
 */
package com.vallenix.android.im.relation.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallenix.android.im.R;

public class GroupViewHolder_ViewBinding implements Unbinder {
    private GroupViewHolder target;

    public GroupViewHolder_ViewBinding(GroupViewHolder target, View source) {
        this.target = target;

        // Every lookup is required, so the row layout must contain all six ids with matching view
        // types.
        target.checkView = Utils.findRequiredViewAsType(source, R.id.check, "field 'checkView'", ImageView.class);
        target.expandArrow = Utils.findRequiredViewAsType(source, R.id.expand_arrow, "field 'expandArrow'", ImageView.class);
        target.groupName = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'groupName'", TextView.class);
        // The divider and title are bound as plain View, so any view type works for them.
        target.divideLine = Utils.findRequiredView(source, R.id.divide_line, "field 'divideLine'");
        target.groupTitle = Utils.findRequiredView(source, R.id.group_title, "field 'groupTitle'");
        target.friendListView = Utils.findRequiredViewAsType(source, R.id.friend_list, "field 'friendListView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        GroupViewHolder target = this.target;
        // unbind may run only once; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.checkView = null;
        target.expandArrow = null;
        target.groupName = null;
        target.divideLine = null;
        target.groupTitle = null;
        target.friendListView = null;
    }
}
