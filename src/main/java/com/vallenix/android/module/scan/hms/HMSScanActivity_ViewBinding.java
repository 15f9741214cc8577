/*
 * Binds HMSScanActivity's titleBar and previewLayout from the inflated view by id, failing if
 * either is missing or of another type. unbind clears them.
 */
package com.vallenix.android.module.scan.hms;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.scan.R;

import butterknife.internal.Utils;

public class HMSScanActivity_ViewBinding implements Unbinder {
    private HMSScanActivity target;

    public HMSScanActivity_ViewBinding(HMSScanActivity target, View source) {
        this.target = target;
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.previewLayout = Utils.findRequiredViewAsType(source, R.id.preview, "field 'previewLayout'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        HMSScanActivity target = this.target;
        // A second unbind throws here, because target was cleared before the fields were nulled on
        // the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.previewLayout = null;
    }
}
