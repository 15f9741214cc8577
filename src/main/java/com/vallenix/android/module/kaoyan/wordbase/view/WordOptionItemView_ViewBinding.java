/*
 * Connects the annotated fields of a WordOptionItemView to views in its layout: the constructor
 * assigns the type label, result icon and paraphrase from the source view, and unbind clears them
 * again. ButterKnife.bind on the view creates this binding.
 */
package com.vallenix.android.module.kaoyan.wordbase.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.kaoyan.wordbase.R;

import butterknife.internal.Utils;

public class WordOptionItemView_ViewBinding implements Unbinder {
    private WordOptionItemView target;

    public WordOptionItemView_ViewBinding(WordOptionItemView target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException if the id is missing from the source or its
        // view has another type.
        target.wordType = Utils.findRequiredViewAsType(source, R.id.word_type, "field 'wordType'", TextView.class);
        target.answerResult = Utils.findRequiredViewAsType(source, R.id.answer_result, "field 'answerResult'", ImageView.class);
        target.wordParaphrase = Utils.findRequiredViewAsType(source, R.id.word_paraphrase, "field 'wordParaphrase'", TextView.class);
    }

    @Override
    public void unbind() {
        WordOptionItemView target = this.target;
        // A second unbind fails here, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wordType = null;
        target.answerResult = null;
        target.wordParaphrase = null;
    }
}
