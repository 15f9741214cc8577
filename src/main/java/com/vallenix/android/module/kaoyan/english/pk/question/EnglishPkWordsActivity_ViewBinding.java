/*
 * Binds the words_layout view into EnglishPkWordsActivity.wordsLayout when the activity is
 * created. findRequiredViewAsType fails if the view is missing or is not a LinearLayout. unbind
 * clears the reference and can run only once.
 */
package com.vallenix.android.module.kaoyan.english.pk.question;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.vallenix.android.module.kaoyan.english.pk.R;

import butterknife.internal.Utils;

public class EnglishPkWordsActivity_ViewBinding implements Unbinder {
    private EnglishPkWordsActivity target;

    public EnglishPkWordsActivity_ViewBinding(EnglishPkWordsActivity target, View source) {
        this.target = target;
        target.wordsLayout = Utils.findRequiredViewAsType(source, R.id.words_layout, "field 'wordsLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        EnglishPkWordsActivity target = this.target;
        // A second unbind call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wordsLayout = null;
    }
}
