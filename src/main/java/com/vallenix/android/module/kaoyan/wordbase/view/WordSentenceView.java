/*
 * Shows one example sentence: the English text with highlighted ranges in a UbbView, an optional
 * Chinese translation and an optional source line. The constructor inflates and binds the views,
 * and setData hides the translation and source when their text is empty and rebuilds the English
 * markup on each call. setChTextColor returns the view so it can be chained.
 */
package com.vallenix.android.module.kaoyan.wordbase.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbFrameLayout;
import com.vallenix.android.module.kaoyan.wordbase.R;
import com.vallenix.android.module.kaoyan.wordbase.data.Word;
import com.vallenix.android.ubb.UbbView;

import unnamed.CollectionUtils2;
import unnamed.TextFormatter;

public class WordSentenceView extends FbFrameLayout {

    @BindView(R.id.word_sentence_en_tv)
    UbbView ubbView;

    @BindView(R.id.word_sentence_ch_tv)
    TextView chTv;

    @BindView(R.id.word_sentence_source)
    TextView sourceTv;

    public WordSentenceView(Context context) {
        this(context, null);
    }

    public WordSentenceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WordSentenceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context)
                .inflate(R.layout.kaoyan_wordbase_sentence_view, this);
        ButterKnife.bind(this);
    }

    public WordSentenceView setChTextColor(int color) {
        chTv.setTextColor(color);
        return this;
    }

    /**
     * Each call sets the visibility of both optional rows in both directions, so a view reused for
     * another sentence does not keep the previous sentence's state.
     */
    public void setData(int number, Word.WordSentence sentence) {
        if (TextUtils.isEmpty(sentence.getSource())) {
            sourceTv.setVisibility(GONE);
        } else {
            sourceTv.setVisibility(VISIBLE);
            // The shown text is the source with a fixed label in front of it.
            sourceTv.setText(CollectionUtils2.isEmpty(sentence.getSource()) ? "" : "来源：" + sentence.getSource());
        }
        if (TextUtils.isEmpty(sentence.getCn())) {
            chTv.setVisibility(GONE);
        } else {
            chTv.setVisibility(VISIBLE);
            chTv.setText(sentence.getCn());
        }

        // wrap the highlighted ranges of the English sentence in UBB color tags
        StringBuilder builder = new StringBuilder();
        builder.append("[p]");
        int start = 0;
        if (CollectionUtils2.isNotEmpty(sentence.getHighlightRanges())) {
            for (Word.Highlight range : sentence.getHighlightRanges()) {
                if (range.getStart() > start) {
                    builder.append(sentence.getEn().substring(start, range.getStart()));
                }
                builder.append(String.format(
                        "[color=#FF7900]%s[/color]",
                        sentence.getEn().substring(range.getStart(), range.getEnd())));
                start = range.getEnd();
            }
        }
        // Appends the text after the last range, or the whole sentence when there are no ranges.
        if (sentence.getEn().length() > start) {
            builder.append(sentence.getEn().substring(start));
        }
        builder.append("[/p]");
        ubbView.setUbb(TextFormatter.normalizeSpaces(builder.toString()));
    }
}
