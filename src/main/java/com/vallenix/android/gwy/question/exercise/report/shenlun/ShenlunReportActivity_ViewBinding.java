/*
 * Wires ShenlunReportActivity's title bar, content view and bottom bar to the views with matching
 * ids under a root view, and clears them again on unbind. findRequiredViewAsType looks each view
 * up by id, casts it to the field's type, and uses the quoted field description in its failure
 * message.
 */
package com.vallenix.android.gwy.question.exercise.report.shenlun;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.gwy.question.R;

import butterknife.internal.Utils;

public class ShenlunReportActivity_ViewBinding implements Unbinder {
    private ShenlunReportActivity target;

    public ShenlunReportActivity_ViewBinding(ShenlunReportActivity target, View source) {
        this.target = target;
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar,
                "field 'titleBar'", TitleBar.class);
        target.contentView = Utils.findRequiredViewAsType(source, R.id.content_view,
                "field 'contentView'", LinearLayout.class);
        target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar,
                "field 'bottomBar'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        ShenlunReportActivity target = this.target;
        // A second unbind throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.contentView = null;
        target.bottomBar = null;
    }
}
