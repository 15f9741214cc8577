/*
 * Renders a word question stem with highlighted spans in a UbbView and shows a source line. Both
 * views come from a layout inflated into this frame at init.
 */
package com.vallenix.android.module.kaoyan.wordbase.question.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.vallenix.android.common.ui.container.FbFrameLayout;
import com.vallenix.android.module.kaoyan.wordbase.R;
import com.vallenix.android.module.kaoyan.wordbase.data.Word;
import com.vallenix.android.ubb.UbbView;

import java.util.List;

import unnamed.HighlightUbbBuilder;
import unnamed.ViewHelper;

public class WordQuestionStemView extends FbFrameLayout {

    public WordQuestionStemView(Context context) {
        super(context);
    }

    public WordQuestionStemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WordQuestionStemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // With this as root, the two-argument inflate attaches the layout, which the lookups in
        // setContent rely on.
        inflater.inflate(R.layout.kaoyan_wordbase_question_stem_view, this);
    }

    public void setContent(String stem, List<Word.Highlight> hightLights, String source) {
        // The stem view is looked up and cast to UbbView on every call, and highlights are drawn
        // in the fixed opaque ARGB colour given here.
        HighlightUbbBuilder.setHighlightUbb((UbbView) findViewById(R.id.question_stem), stem, hightLights,
                0xFFFF5202);
        new ViewHelper(this)
                .setText(R.id.source, (CharSequence) source);
    }
}
