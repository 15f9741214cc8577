/*
 * Shows one word row of a list: setData fills the English word, the joined paraphrase text and the
 * not-learned marker from a WordWrapper, wires the audio icon, and sets the collect icon from the
 * wrapper's collected flag. The collect icon is kept in a field, so callers can get it with
 * getCollectionView and later call setCollected to refresh it without binding the row again.
 */
package com.vallenix.android.module.kaoyan.wordbase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.vallenix.android.common.ui.container.FbFrameLayout;
import com.vallenix.android.module.kaoyan.wordbase.R;
import com.vallenix.android.module.kaoyan.wordbase.data.Word;
import com.vallenix.android.module.kaoyan.wordbase.data.WordWrapper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.AudioAnimationHelper;
import unnamed.ViewBinder;
import unnamed.WordCollectHelper;

public class WordItemView extends FbFrameLayout {

    /**
     * Looked up once, after the layout is inflated in the constructor; setCollected and
     * getCollectionView both work on this same instance.
     */
    private final ImageView collectIcon;

    public WordItemView(Context context) {
        this(context, null);
    }

    public WordItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WordItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context)
                .inflate(R.layout.kaoyan_wordbase_word_list_item, this);
        collectIcon = (ImageView) findViewById(R.id.word_collect);
    }

    /**
     * Each paraphrase becomes its part-of-speech text directly followed by its meaning, with lines
     * joined by newlines and none trailing; e.g. ("n.", "run") and ("v.", "go") give
     * "n.run\nv.go". A null list leaves the paraphrase text empty, and learned = true hides the
     * not-learned marker.
     */
    public void setData(final WordWrapper wrapper, boolean learned) {
        StringBuilder builder = new StringBuilder();
        if (wrapper.getWordMetaVO().getParaphrases() != null) {
            for (Word.WordParaphrases paraphrase : wrapper.getWordMetaVO().getParaphrases()) {
                if (builder.length() > 0) {
                    builder.append("\n");
                }
                builder.append(paraphrase.getEnSex());
                builder.append(paraphrase.getParaphrase());
            }
        }
        new ViewBinder(this)
                .setVisible(R.id.word_not_learned, !learned)
                .setText(R.id.word_en, (CharSequence) wrapper.getWordMetaVO().getWord())
                .setText(R.id.word_paraphrase, (CharSequence) builder.toString())
                .setOnClickListener(R.id.word_audio, v -> playAudio(wrapper, v));
        setCollected(wrapper.getWordMetaVO().isHasCollected());
    }

    /**
     * Starts the audio animation on the clicked icon with the wrapper's audio URL, then reports
     * the click to the Sensors Data tracker.
     */
    private static void playAudio(WordWrapper wrapper, View v) {
        AudioAnimationHelper.playAudioAnimation((ImageView) v, wrapper.getWordMetaVO().getAudioUrl());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setCollected(boolean hasCollected) {
        WordCollectHelper.setCollectIcon(collectIcon, hasCollected);
    }

    public ImageView getCollectionView() {
        return collectIcon;
    }
}
