/*
 * Binds ZXingScanActivity's titleBar, scanGroup and surfaceView from the inflated view by id,
 * failing if any is missing or of the wrong type. unbind nulls all three.
 */
package com.vallenix.android.module.scan.zxing;

import android.view.SurfaceView;
import android.view.View;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.scan.R;

import butterknife.internal.Utils;

public class ZXingScanActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind, which marks the bindings as cleared.
     */
    private ZXingScanActivity target;

    public ZXingScanActivity_ViewBinding(ZXingScanActivity target, View source) {
        this.target = target;
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.scanGroup = Utils.findRequiredViewAsType(source, R.id.scan_group, "field 'scanGroup'", Group.class);
        target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surface_view, "field 'surfaceView'", SurfaceView.class);
    }

    @Override
    public void unbind() {
        ZXingScanActivity target = this.target;
        // Unbinding twice throws here, because target is cleared before the fields are nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.scanGroup = null;
        target.surfaceView = null;
    }
}
