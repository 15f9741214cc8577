/*
 * Looks up the three views that EnrollActivity reads from its inflated layout and releases them
 * again. The constructor fails at once if title_bar, content or fail_content is missing or has the
 * wrong type. unbind nulls the fields and works only once.
 */
package com.vallenix.android.gwy.mkds.enroll;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.gwy.mkds.R;

import butterknife.internal.Utils;

public class EnrollActivity_ViewBinding implements Unbinder {
    private EnrollActivity target;

    public EnrollActivity_ViewBinding(EnrollActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.contentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentView'", ViewGroup.class);
        target.failContentView = Utils.findRequiredViewAsType(source, R.id.fail_content, "field 'failContentView'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        EnrollActivity target = this.target;
        // A second unbind call ends here, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.contentView = null;
        target.failContentView = null;
    }
}
