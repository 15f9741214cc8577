/*
 * Binds DLNAControlActivity's title bar and progress text fields from a source view. Each lookup
 * is required and typed, so a missing or wrongly typed view fails during construction. unbind
 * drops only this holder's reference to the activity.
 */
package com.vallenix.android.module.video.dlna;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.video.R;

import butterknife.internal.Utils;

public class DLNAControlActivity_ViewBinding implements Unbinder {
    private DLNAControlActivity target;

    public DLNAControlActivity_ViewBinding(DLNAControlActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.progressMessageView = Utils.findRequiredViewAsType(source, R.id.progress_message, "field 'progressMessageView'", TextView.class);
    }

    @Override
    public void unbind() {
        target = null;
    }
}
