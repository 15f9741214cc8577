/*
 * Binds the activity's title bar view and releases it. The constructor finds R.id.title_bar inside
 * the given source view and assigns it to the target. unbind clears that field and the stored
 * target.
 */
package com.vallenix.android.ke.detail.comments;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.ke.R;

import butterknife.internal.Utils;

public class LectureCommentsActivity_ViewBinding implements Unbinder {
    private LectureCommentsActivity target;

    public LectureCommentsActivity_ViewBinding(LectureCommentsActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    }

    @Override
    public void unbind() {
        LectureCommentsActivity target = this.target;
        // The target is cleared on the first unbind, so a second call throws instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
    }
}
