/*
 * Assigns each of the eight annotated fields of a WordView from views found in its layout, and
 * unbind sets them all back to null. The constructor throws IllegalStateException at the first id
 * that is missing or whose view has the wrong type, so the layout must contain all eight.
 * explainLayout is looked up with the untyped findRequiredView, since its field is a plain View
 * and needs no cast.
 */
package com.vallenix.android.module.kaoyan.wordbase.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.kaoyan.wordbase.R;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ui.FbScrollView;

import butterknife.internal.Utils;

public class WordView_ViewBinding implements Unbinder {
    private WordView target;

    public WordView_ViewBinding(WordView target, View source) {
        this.target = target;

        target.nameView = Utils.findRequiredViewAsType(source, R.id.word_detail_name_tv, "field 'nameView'", UbbView.class);
        target.collectBtn = Utils.findRequiredViewAsType(source, R.id.collect_btn, "field 'collectBtn'", ImageView.class);
        target.phoneticTv = Utils.findRequiredViewAsType(source, R.id.word_detail_phonetic_tv, "field 'phoneticTv'", TextView.class);
        target.audioIv = Utils.findRequiredViewAsType(source, R.id.word_detail_audio_iv, "field 'audioIv'", ImageView.class);
        target.paraphraseLayout = Utils.findRequiredViewAsType(source, R.id.word_detail_paraphrase_layout, "field 'paraphraseLayout'", LinearLayout.class);
        target.sentenceLayout = Utils.findRequiredViewAsType(source, R.id.word_detail_sentence_layout, "field 'sentenceLayout'", LinearLayout.class);
        target.explainLayout = Utils.findRequiredView(source, R.id.explain_layout, "field 'explainLayout'");
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", FbScrollView.class);
    }

    @Override
    public void unbind() {
        WordView target = this.target;
        // unbind can run only once per binding: target is cleared first, so a second call throws
        // here before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nameView = null;
        target.collectBtn = null;
        target.phoneticTv = null;
        target.audioIv = null;
        target.paraphraseLayout = null;
        target.sentenceLayout = null;
        target.explainLayout = null;
        target.scrollView = null;
    }
}
