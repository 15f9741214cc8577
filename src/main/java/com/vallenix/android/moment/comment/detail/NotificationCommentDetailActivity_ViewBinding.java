/*
 * Wires the three @BindView fields of NotificationCommentDetailActivity. The constructor looks
 * each view up in source by id and stores it into the activity's package-private fields, and
 * unbind sets them back to null so the activity no longer holds them.
 */
package com.vallenix.android.moment.comment.detail;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import butterknife.internal.Utils;

public class NotificationCommentDetailActivity_ViewBinding implements Unbinder {
    private NotificationCommentDetailActivity target;

    public NotificationCommentDetailActivity_ViewBinding(NotificationCommentDetailActivity target, View source) {
        this.target = target;

        // The quoted field name is used in the error raised if the view is missing or not of the
        // expected class.
        target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_container, "field 'ptrFrameLayout'", PtrFrameLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
        target.inputView = Utils.findRequiredViewAsType(source, R.id.input, "field 'inputView'", TextView.class);
    }

    @Override
    public void unbind() {
        NotificationCommentDetailActivity target = this.target;
        // Repeated unbind calls stop here, because the first call cleared target below.
        if (target == null) {
            return;
        }
        this.target = null;

        target.ptrFrameLayout = null;
        target.recyclerView = null;
        target.inputView = null;
    }
}
