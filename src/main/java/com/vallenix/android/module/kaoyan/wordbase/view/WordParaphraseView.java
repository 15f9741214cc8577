/*
 * Shows one paraphrase of a word as a part-of-speech label next to its meaning text. The
 * constructor inflates the layout and binds both text views, so setData can be called right after
 * construction. setTypeface2 returns the view so it can be chained.
 */
package com.vallenix.android.module.kaoyan.wordbase.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbFrameLayout;
import com.vallenix.android.module.kaoyan.wordbase.R;
import com.vallenix.android.module.kaoyan.wordbase.data.Word;

public class WordParaphraseView extends FbFrameLayout {

    @BindView(R.id.word_paraphrase_type)
    TextView paraphraseType;

    @BindView(R.id.word_paraphrase_info)
    TextView paraphraseInfo;

    public WordParaphraseView(Context context) {
        this(context, null);
    }

    public WordParaphraseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WordParaphraseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context)
                .inflate(R.layout.kaoyan_wordbase_paraphrase_view, this);
        ButterKnife.bind(this);
    }

    public void setData(Word.WordParaphrases paraphrase) {
        paraphraseType.setText(paraphrase.getEnSex());
        paraphraseInfo.setText(paraphrase.getParaphrase());
    }

    /**
     * Changes the typeface on the meaning text's paint only; the part-of-speech label keeps its
     * own typeface.
     */
    public WordParaphraseView setTypeface2(Typeface typeface) {
        paraphraseInfo.getPaint().setTypeface(typeface);
        return this;
    }
}
