/*
 * Custom frame that inflates the word layout and fills it from a Word in setData: the name, the
 * phonetic, a frequency line, an optional new-word or review-word tag, and numbered rows of
 * paraphrases and example sentences. Taps on the audio icon and on the phonetic both go to the
 * single OnAudioClickListener with the audio icon as the view to animate, so the host decides how
 * playback works. With no listener set, the taps are only tracked. setData clears the paraphrase
 * and sentence containers before refilling them.
 */
package com.vallenix.android.module.kaoyan.reciteword.study;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbFrameLayout;
import com.vallenix.android.module.kaoyan.reciteword.R;
import com.vallenix.android.module.kaoyan.wordbase.data.Word;
import com.vallenix.android.module.kaoyan.wordbase.view.WordParaphraseView;
import com.vallenix.android.module.kaoyan.wordbase.view.WordSentenceView;
import com.vallenix.android.ui.RoundCornerButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.CollectionUtils2;
import unnamed.ViewBinder;

/**
 * 单词详情
 */
public class WordDetailView extends FbFrameLayout {

    private OnAudioClickListener listener;

    public WordDetailView(Context context) {
        this(context, null);
    }

    public WordDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WordDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.kaoyan_reciteword_word_view, this);
        // Binding runs after inflation, because the bound child views exist only once the layout
        // is inflated.
        ButterKnife.bind(this);
    }

    public void setData(final Word word, int wordType) {
        // One emptiness check drives both the text and the icon: an empty description shows the
        // fallback text with the normal icon, and a non-empty one shows its own text with the
        // high-frequency icon.
        String typeDesc = CollectionUtils2.isEmpty(word.getFrequencyDesc())
                ? "近10年考试中未曾考察" : word.getFrequencyDesc();
        new ViewBinder(this)
                .setText(R.id.word_detail_name_tv, (CharSequence) word.getWord())
                .setText(R.id.word_detail_phonetic_tv, (CharSequence) word.getPhonetic())
                .setText(R.id.typeDesc, Html.fromHtml(typeDesc))
                .setImageRes(R.id.typeDesc, CollectionUtils2.isEmpty(word.getFrequencyDesc())
                        ? R.drawable.kaoyan_reciteword_ic_frequent_normal : R.drawable.kaoyan_reciteword_ic_frequent_high)
                .setOnClickListener(R.id.word_detail_audio_iv, v -> onAudioClick(word, v))
                .setOnClickListener(R.id.word_detail_phonetic_tv, v -> onPhoneticClick(word, v));

        // 1: 新词, 2: 复习词
        if (wordType == 1 || wordType == 2) {
            // For any other type this code leaves the tag's visibility unchanged.
            RoundCornerButton wordTypeBtn = (RoundCornerButton) findViewById(R.id.word_type);
            wordTypeBtn.setVisibility(View.VISIBLE);
            if (wordType == 1) {
                wordTypeBtn.setText("新词");
                wordTypeBtn.setTextColor(getResources().getColor(R.color.reciteword_text_orange));
                // Background colours are passed as packed ARGB ints.
                wordTypeBtn.withBackgroundColor(-3354);
            } else if (wordType == 2) {
                wordTypeBtn.setText("复习词");
                wordTypeBtn.setTextColor(getResources().getColor(R.color.fb_blue));
                wordTypeBtn.withBackgroundColor(-985601);
            }
        }

        // 英汉释义: 释义
        LinearLayout paraphraseLayout = (LinearLayout) findViewById(R.id.word_detail_paraphrase_layout);
        // Clearing first keeps rows from piling up when setData is called again on the same view.
        paraphraseLayout.removeAllViews();
        if (CollectionUtils2.isNotEmpty(word.getParaphrases())) {
            for (Word.WordParaphrases paraphrases : word.getParaphrases()) {
                final WordParaphraseView paraphraseView = new WordParaphraseView(getContext());
                paraphraseLayout.addView(paraphraseView);
                // The row is attached before its data is set, and the bold typeface applies to
                // every paraphrase row.
                paraphraseView.setTypeface2(Typeface.DEFAULT_BOLD).setData(paraphrases);
            }
        }

        // 英汉释义: 例句
        LinearLayout sentenceLayout = (LinearLayout) findViewById(R.id.word_detail_sentence_layout);
        sentenceLayout.removeAllViews();
        if (!CollectionUtils2.isEmpty(word.getSentences())) {
            for (int i = 0; i < word.getSentences().size(); i++) {
                final WordSentenceView sentenceView = new WordSentenceView(getContext());
                sentenceLayout.addView(sentenceView);
                // Rows are numbered from 1, so the second sentence in the list shows as 2.
                sentenceView.setChTextColor(getResources().getColor(R.color.fb_gray))
                        .setData(i + 1, word.getSentences().get(i));
            }
        }
    }

    private void onAudioClick(final Word word, View v) {
        if (listener != null) {
            listener.onClickAudio((ImageView) v, word);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onPhoneticClick(final Word word, View v) {
        if (listener != null) {
            // A phonetic tap passes the audio icon, not the tapped text, so the animation always
            // runs on the icon.
            listener.onClickAudio((ImageView)findViewById(R.id.word_detail_audio_iv), word);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Goes through the icon's own click handler, so it also runs tracking and does nothing else
     * when there is no listener.
     */
    public void clickAudio() {
        ((ImageView)findViewById(R.id.word_detail_audio_iv)).performClick();
    }

    public void setListener(OnAudioClickListener listener) {
        this.listener = listener;
    }

    public interface OnAudioClickListener {
        void onClickAudio(final ImageView audioIcon, final Word word);
    }
}
