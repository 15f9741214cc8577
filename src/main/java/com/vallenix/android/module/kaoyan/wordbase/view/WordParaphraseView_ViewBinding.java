/*
 * Assigns the label and meaning text views of a WordParaphraseView from its layout, and unbind
 * sets them back to null so the view no longer holds them. Each lookup throws
 * IllegalStateException when its id is absent or its view is not a TextView.
 */
package com.vallenix.android.module.kaoyan.wordbase.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.kaoyan.wordbase.R;

import butterknife.internal.Utils;

public class WordParaphraseView_ViewBinding implements Unbinder {
    private WordParaphraseView target;

    public WordParaphraseView_ViewBinding(WordParaphraseView target, View source) {
        this.target = target;

        target.paraphraseType = Utils.findRequiredViewAsType(source, R.id.word_paraphrase_type, "field 'paraphraseType'", TextView.class);
        target.paraphraseInfo = Utils.findRequiredViewAsType(source, R.id.word_paraphrase_info, "field 'paraphraseInfo'", TextView.class);
    }

    @Override
    public void unbind() {
        WordParaphraseView target = this.target;
        // Unbinding twice throws here, since the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.paraphraseType = null;
        target.paraphraseInfo = null;
    }
}
