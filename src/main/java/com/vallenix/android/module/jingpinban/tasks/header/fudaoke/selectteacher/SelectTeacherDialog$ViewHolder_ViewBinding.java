/*
 * Attaches the avatar image and the name and subject text views of a teacher row holder to their
 * layout ids, and releases them on unbind.
 */
package com.vallenix.android.module.jingpinban.tasks.header.fudaoke.selectteacher;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;

import butterknife.internal.Utils;

public class SelectTeacherDialog$ViewHolder_ViewBinding implements Unbinder {
    private SelectTeacherDialog.ViewHolder target;

    public SelectTeacherDialog$ViewHolder_ViewBinding(SelectTeacherDialog.ViewHolder target, View source) {
        this.target = target;
        // A lookup throws when an id is absent or has the wrong view type, so a broken row layout
        // fails as soon as the holder is created.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.subject = Utils.findRequiredViewAsType(source, R.id.subject, "field 'subject'", TextView.class);
    }

    @Override
    public void unbind() {
        SelectTeacherDialog.ViewHolder target = this.target;
        // Guards against a second unbind, since the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatar = null;
        target.name = null;
        target.subject = null;
    }
}
