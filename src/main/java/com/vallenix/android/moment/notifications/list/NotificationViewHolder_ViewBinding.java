/*
 * Connects NotificationViewHolder to its row layout. The constructor looks up each of the eleven
 * views by id and stores it in the matching holder field, and unbind sets those fields back to
 * null. Each lookup goes through findRequiredViewAsType, which throws an exception naming the
 * field when the id is absent or the view has another type. A layout that loses one of these ids
 * therefore fails at bind time rather than later.
 */
package com.vallenix.android.moment.notifications.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

public class NotificationViewHolder_ViewBinding implements Unbinder {
    private NotificationViewHolder target;

    public NotificationViewHolder_ViewBinding(NotificationViewHolder target, View source) {
        this.target = target;

        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.vipIcon = Utils.findRequiredViewAsType(source, R.id.vip_icon, "field 'vipIcon'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.authListView = Utils.findRequiredViewAsType(source, R.id.auth_list_view, "field 'authListView'", RecyclerView.class);
        target.opIcon = Utils.findRequiredViewAsType(source, R.id.op_icon, "field 'opIcon'", ImageView.class);
        target.opSummary = Utils.findRequiredViewAsType(source, R.id.op_summary, "field 'opSummary'", TextView.class);
        target.opCommentContent = Utils.findRequiredViewAsType(source, R.id.op_comment_content, "field 'opCommentContent'", TextView.class);
        target.commentType = Utils.findRequiredViewAsType(source, R.id.comment_type, "field 'commentType'", TextView.class);
        target.textContent = Utils.findRequiredViewAsType(source, R.id.text_content, "field 'textContent'", TextView.class);
        target.imageContent = Utils.findRequiredViewAsType(source, R.id.image_content, "field 'imageContent'", ImageView.class);
    }

    @Override
    public void unbind() {
        NotificationViewHolder target = this.target;
        // A second unbind throws, because target is cleared to null before the fields are, so the
        // bindings can be released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the holder's references to the row's views.
        target.avatar = null;
        target.vipIcon = null;
        target.name = null;
        target.time = null;
        target.authListView = null;
        target.opIcon = null;
        target.opSummary = null;
        target.opCommentContent = null;
        target.commentType = null;
        target.textContent = null;
        target.imageContent = null;
    }
}
