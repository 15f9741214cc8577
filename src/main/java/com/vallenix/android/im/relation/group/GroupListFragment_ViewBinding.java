/*
 * Butter Knife binding for GroupListFragment. It looks up the fragment's three views by id and
 * assigns them to its fields, and unbind sets them back to null.
 */
package com.vallenix.android.im.relation.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallenix.android.im.R;

public class GroupListFragment_ViewBinding implements Unbinder {
    private GroupListFragment target;

    public GroupListFragment_ViewBinding(GroupListFragment target, View source) {
        this.target = target;

        // Each lookup is required, so a layout without one of these ids, or with the wrong view
        // type, fails at bind time.
        target.allGroupCount = Utils.findRequiredViewAsType(source, R.id.all_group_count, "field 'allGroupCount'", TextView.class);
        target.addGroup = Utils.findRequiredViewAsType(source, R.id.add_group, "field 'addGroup'", ImageView.class);
        target.groupListView = Utils.findRequiredViewAsType(source, R.id.group_list, "field 'groupListView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        GroupListFragment target = this.target;
        // A second unbind on the same binding throws instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.allGroupCount = null;
        target.addGroup = null;
        target.groupListView = null;
    }
}
