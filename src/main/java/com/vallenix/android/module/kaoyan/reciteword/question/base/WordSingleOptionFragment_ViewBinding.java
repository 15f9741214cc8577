/*
 * Binds the fragment's question card view field and clears it again.
 */
package com.vallenix.android.module.kaoyan.reciteword.question.base;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.module.kaoyan.reciteword.R;
import com.vallenix.android.module.kaoyan.wordbase.question.render.WordQuestionCardView;

import butterknife.internal.Utils;

public class WordSingleOptionFragment_ViewBinding implements Unbinder {
    private WordSingleOptionFragment target;

    public WordSingleOptionFragment_ViewBinding(WordSingleOptionFragment target, View source) {
        this.target = target;

        // Throws if the layout has no view with this id or that view is not a
        // WordQuestionCardView, so a layout mismatch fails at bind time.
        target.wordQuestionView = Utils.findRequiredViewAsType(source, R.id.word_question_view, "field 'wordQuestionView'", WordQuestionCardView.class);
    }

    @Override
    public void unbind() {
        WordSingleOptionFragment target = this.target;
        // A second unbind throws; the first drops the target so the view reference is released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wordQuestionView = null;
    }
}
