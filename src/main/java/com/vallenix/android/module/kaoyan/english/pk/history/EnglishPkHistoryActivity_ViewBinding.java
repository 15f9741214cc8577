/*
 * Butter Knife view binding for the history activity: the constructor finds the required title_bar
 * view and assigns it to titleBar, and unbind clears both that field and the stored target.
 */
package com.vallenix.android.module.kaoyan.english.pk.history;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.pk.R;

import butterknife.internal.Utils;

public class EnglishPkHistoryActivity_ViewBinding implements Unbinder {
    private EnglishPkHistoryActivity target;

    public EnglishPkHistoryActivity_ViewBinding(EnglishPkHistoryActivity target, View source) {
        this.target = target;
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    }

    public void unbind() {
        EnglishPkHistoryActivity target = this.target;
        // Calling unbind twice throws, since the first call already set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.titleBar = null;
    }
}
