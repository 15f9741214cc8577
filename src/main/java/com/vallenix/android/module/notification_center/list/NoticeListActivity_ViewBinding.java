/*
 * Binds the root ConstraintLayout into NoticeListActivity.roomView, failing if that view is
 * missing or has another type. unbind clears the field and the target, so a second unbind throws
 * IllegalStateException.
 */
package com.vallenix.android.module.notification_center.list;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.R;

import butterknife.internal.Utils;

public class NoticeListActivity_ViewBinding implements Unbinder {
    private NoticeListActivity target;

    public NoticeListActivity_ViewBinding(NoticeListActivity target, View source) {
        this.target = target;

        target.roomView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'roomView'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        NoticeListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.roomView = null;
    }
}
