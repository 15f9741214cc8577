/*
 * Binds and unbinds ScanHelpActivity's enter button in the ButterKnife manner: the constructor
 * looks up scan_enter in the source view as a required Button, and unbind clears it again.
 */
package com.vallenix.android.module.scan;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class ScanHelpActivity_ViewBinding implements Unbinder {
    private ScanHelpActivity target;

    public ScanHelpActivity_ViewBinding(ScanHelpActivity target, View source) {
        this.target = target;

        target.enterView = Utils.findRequiredViewAsType(source, R.id.scan_enter, "field 'enterView'", Button.class);
    }

    @Override
    public void unbind() {
        ScanHelpActivity target = this.target;
        // A second unbind throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.enterView = null;
    }
}
