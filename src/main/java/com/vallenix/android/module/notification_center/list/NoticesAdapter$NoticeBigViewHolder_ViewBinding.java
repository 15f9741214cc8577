/*
 * Fills the six TextView fields of NoticeBigViewHolder from its inflated item layout by id.
 * Binding fails with a message naming the field if any view is missing or has another type. unbind
 * nulls every field and the target, so calling it twice throws IllegalStateException. The holder
 * runs this binding through ButterKnife.bind in its constructor, before any bind call reads the
 * fields.
 */
package com.vallenix.android.module.notification_center.list;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.notification_center.R;

import butterknife.internal.Utils;

public class NoticesAdapter$NoticeBigViewHolder_ViewBinding implements Unbinder {
    private NoticesAdapter.NoticeBigViewHolder target;

    public NoticesAdapter$NoticeBigViewHolder_ViewBinding(NoticesAdapter.NoticeBigViewHolder target,
                                                          View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
        target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
        // The attachment field is filled from the attachment_count view.
        target.attachment = Utils.findRequiredViewAsType(source, R.id.attachment_count, "field 'attachment'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.action = Utils.findRequiredViewAsType(source, R.id.action_text, "field 'action'", TextView.class);
    }

    @Override
    public void unbind() {
        NoticesAdapter.NoticeBigViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.content = null;
        target.label = null;
        target.attachment = null;
        target.time = null;
        target.action = null;
    }
}
