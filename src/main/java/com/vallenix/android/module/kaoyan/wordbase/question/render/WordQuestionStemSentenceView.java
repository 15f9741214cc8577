/*
 * Shows a question stem sentence with highlighted spans and a source line below it. setContent
 * passes the stem text, the highlight list and a fixed color literal to the highlight builder,
 * which fills the layout's UbbView, and then sets the source text. Both lookups use ids from the
 * layout that init inflates, so init must run first.
 */
package com.vallenix.android.module.kaoyan.wordbase.question.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.android.common.ui.container.FbFrameLayout;
import com.vallenix.android.module.kaoyan.wordbase.R;
import com.vallenix.android.module.kaoyan.wordbase.data.Word;
import com.vallenix.android.ubb.UbbView;

import java.util.List;

import unnamed.HighlightUbbBuilder;
import unnamed.ViewBinder;

/**
 * 单词题干句子
 */
public class WordQuestionStemSentenceView extends FbFrameLayout {
    public WordQuestionStemSentenceView(@NonNull Context context) {
        super(context);
    }

    public WordQuestionStemSentenceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WordQuestionStemSentenceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.kaoyan_wordbase_question_stem_sentence_view, this);
    }

    /**
     * 设置内容
     * @param content 内容
     * @param highlights 高亮列表
     * @param source 来源
     */
    public void setContent(String content, List<Word.Highlight> highlights, String source) {
        HighlightUbbBuilder.setHighlightUbb((UbbView) findViewById(R.id.question_stem), content, highlights,
                0xFFFF5202);
        // The source text is set as given, including the empty string the card passes when a
        // question has no source.
        new ViewBinder(this).setText(R.id.source, source);
    }
}
