/*
 * Fills the English UbbView, the translation view and the source view of a WordSentenceView from
 * its layout, and unbind clears the same three fields. Each lookup throws IllegalStateException
 * when its id is missing or its view has another type.
 */
package com.vallenix.android.module.kaoyan.wordbase.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.kaoyan.wordbase.R;
import com.vallenix.android.ubb.UbbView;

import butterknife.internal.Utils;

public class WordSentenceView_ViewBinding implements Unbinder {
    private WordSentenceView target;

    public WordSentenceView_ViewBinding(WordSentenceView target, View source) {
        this.target = target;

        target.ubbView = Utils.findRequiredViewAsType(source, R.id.word_sentence_en_tv, "field 'ubbView'", UbbView.class);
        target.chTv = Utils.findRequiredViewAsType(source, R.id.word_sentence_ch_tv, "field 'chTv'", TextView.class);
        target.sourceTv = Utils.findRequiredViewAsType(source, R.id.word_sentence_source, "field 'sourceTv'", TextView.class);
    }

    @Override
    public void unbind() {
        WordSentenceView target = this.target;
        // target is set to null before the fields are cleared, so a repeated unbind throws above
        // instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ubbView = null;
        target.chTv = null;
        target.sourceTv = null;
    }
}
