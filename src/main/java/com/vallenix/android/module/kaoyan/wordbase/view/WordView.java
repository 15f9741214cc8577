/*
 * Shows a word's detail page: name, phonetic, audio button, collect button, a list of paraphrase
 * rows and a list of sentence rows. setData fills these from a Word and rebuilds both lists. A
 * click on the audio button goes to the WordAudioClickListener given to setListener and is
 * reported to the Sensors Data tracker. playAudio triggers the same click from code, and
 * getCollectBtn exposes the collect button, which this class gives no click behavior.
 */
package com.vallenix.android.module.kaoyan.wordbase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbFrameLayout;
import com.vallenix.android.module.kaoyan.wordbase.R;
import com.vallenix.android.module.kaoyan.wordbase.data.Word;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ui.FbScrollView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.CollectionUtils2;
import unnamed.TextFormatter;

public class WordView extends FbFrameLayout {

    @BindView(R.id.word_detail_name_tv)
    UbbView nameView;

    @BindView(R.id.collect_btn)
    ImageView collectBtn;

    @BindView(R.id.word_detail_phonetic_tv)
    TextView phoneticTv;

    @BindView(R.id.word_detail_audio_iv)
    ImageView audioIv;

    @BindView(R.id.word_detail_paraphrase_layout)
    LinearLayout paraphraseLayout;

    @BindView(R.id.word_detail_sentence_layout)
    LinearLayout sentenceLayout;

    @BindView(R.id.explain_layout)
    View explainLayout;

    @BindView(R.id.scrollView)
    FbScrollView scrollView;

    private WordAudioClickListener listener;

    public WordView(Context context) {
        this(context, null);
    }

    public WordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.kaoyan_wordbase_word_view, this);
        ButterKnife.bind(this);
    }

    /**
     * Both lists are emptied first, so calling this again for another word replaces the rows
     * instead of adding to them. Each child is added to its layout before its data is set, and
     * sentences are numbered from 1.
     */
    public void setData(final Word word) {
        nameView.setUbb(TextFormatter.wrapParagraph(word.getWord()));
        phoneticTv.setText(word.getPhonetic());
        // The lambda captures this word, so a click plays the word most recently passed to
        // setData.
        audioIv.setOnClickListener(v -> onAudioClick(word, v));

        paraphraseLayout.removeAllViews();
        if (CollectionUtils2.isNotEmpty(word.getParaphrases())) {
            for (Word.WordParaphrases paraphrase : word.getParaphrases()) {
                WordParaphraseView view = new WordParaphraseView(getContext());
                paraphraseLayout.addView(view);
                view.setData(paraphrase);
            }
        }

        sentenceLayout.removeAllViews();
        if (!CollectionUtils2.isEmpty(word.getSentences())) {
            for (int i = 0; i < word.getSentences().size(); i++) {
                WordSentenceView view = new WordSentenceView(getContext());
                sentenceLayout.addView(view);
                view.setData(i + 1, word.getSentences().get(i));
            }
        }
    }

    /**
     * Without a listener the click is only tracked; the listener gets audioIv rather than v.
     */
    private void onAudioClick(Word word, View v) {
        if (listener != null) {
            listener.onClickWordAudio(audioIv, word);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public ImageView getCollectBtn() {
        return collectBtn;
    }

    /**
     * Runs onAudioClick only after setData has installed the click listener.
     */
    public void playAudio() {
        audioIv.performClick();
    }

    /**
     * Can be set before or after setData, because onAudioClick reads the field at click time.
     */
    public void setListener(WordAudioClickListener listener) {
        this.listener = listener;
    }

    public interface WordAudioClickListener {
        void onClickWordAudio(ImageView audioView, Word word);
    }
}
