/*
 * Binds the activity's titleBar field to the required title_bar view and fails at bind time if the
 * layout lacks it. unbind nulls the field and the target, and throws on a second call.
 */
package com.vallenix.android.module.vip.systemclassrighits;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.vip.R;

import butterknife.internal.Utils;

public class SystemClassRightsActivity_ViewBinding implements Unbinder {

    private SystemClassRightsActivity target;

    public SystemClassRightsActivity_ViewBinding(final SystemClassRightsActivity target, View activityView) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(activityView, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    }

    @Override
    public void unbind() {
        SystemClassRightsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
    }
}
