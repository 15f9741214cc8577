/*
 * Butter Knife binding: it finds the required title bar in the source view and assigns it to the
 * activity. unbind nulls both the field and the target.
 */
package com.vallenix.android.module.prime_manual.select.question.list;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.prime_manual.R;

import butterknife.internal.Utils;

public class QuestionListActivity_ViewBinding implements Unbinder {
    private QuestionListActivity target;

    public QuestionListActivity_ViewBinding(QuestionListActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    }

    @Override
    public void unbind() {
        QuestionListActivity target = this.target;
        // Calling unbind twice throws here, since the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
    }
}
