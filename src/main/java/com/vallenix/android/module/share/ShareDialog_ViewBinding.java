/*
 * Assigns ShareDialog's three view fields from the given root by id and fails if a view is missing
 * or has the wrong type; unbind nulls them again.
 */
package com.vallenix.android.module.share;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class ShareDialog_ViewBinding implements Unbinder {
    private ShareDialog target;

    public ShareDialog_ViewBinding(ShareDialog target, View source) {
        this.target = target;

        target.appContainerView = Utils.findRequiredViewAsType(source, R.id.share_app_container, "field 'appContainerView'", ViewGroup.class);
        target.cancelButton = Utils.findRequiredViewAsType(source, R.id.share_cancel, "field 'cancelButton'", TextView.class);
        target.progressView = Utils.findRequiredView(source, R.id.share_progress_view, "field 'progressView'");
    }

    @Override
    public void unbind() {
        ShareDialog target = this.target;
        // Because target is cleared on the first unbind, a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.appContainerView = null;
        target.cancelButton = null;
        target.progressView = null;
    }
}
