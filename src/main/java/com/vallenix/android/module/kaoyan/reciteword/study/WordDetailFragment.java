/*
 * Shows one word's details as a pager page. newInstance packs the arguments into a bundle, and
 * onActivityCreated reads them back and gets the ReciteWordViewModel scoped to the host activity,
 * so every page shares one record of deleted words. bindWord fills a WordDetailView. When stageId
 * is positive it also shows a "too easy" button that deletes or restores the word through the view
 * model and then redraws itself from the view model's state.
 */
package com.vallenix.android.module.kaoyan.reciteword.study;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.kaoyan.reciteword.R;
import com.vallenix.android.module.kaoyan.wordbase.data.Word;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.AudioAnimationHelper;
import unnamed.EventTracker;
import unnamed.ReciteWordViewModel;
import unnamed.TextColorUtils;
import androidx.lifecycle.ViewModelProviders;

public class WordDetailFragment extends FbFragment {

    private ReciteWordViewModel viewModel;

    /**
     * The bundle keys written here must match those read in onActivityCreated; wordType 1 or 2
     * makes WordDetailView show a tag.
     */
    public static WordDetailFragment newInstance(String tiCourse, Word word, int wordType, int bookId, int stageId) {
        WordDetailFragment fragment = new WordDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key.ticourse", tiCourse);
        bundle.putSerializable("key.word", word);
        bundle.putInt("key.word.type", wordType);
        bundle.putInt("key.book.id", bookId);
        bundle.putInt("key.stage.id", stageId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kaoyan_reciteword_word_detail_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view model must be set before bindWord runs, because updateTooEasyButton queries it.
        viewModel = ViewModelProviders.of(getActivity()).get(ReciteWordViewModel.class);

        final String tiCourse = getArguments().getString("key.ticourse");
        final Word word = (Word) getArguments().getSerializable("key.word");
        final int type = getArguments().getInt("key.word.type");
        final int bookId = getArguments().getInt("key.book.id");
        final int stageId = getArguments().getInt("key.stage.id");
        bindWord(tiCourse, word, type, bookId, stageId);
    }

    private void bindWord(final String tiCourse, final Word word, final int type, final int bookId, final int stageId) {
        // A null word leaves the inflated layout unfilled and without listeners.
        if (word == null) {
            return;
        }
        final WordDetailView wordDetailView = getView().findViewById(R.id.word_view);
        wordDetailView.setData(word, type);
        // The static playAudio runs the icon animation with the word's audio URL whenever the view
        // reports an audio tap.
        wordDetailView.setListener(WordDetailFragment::playAudio);

        final TextView tooEasyBtn = getView().findViewById(R.id.too_easy_btn);
        // A stageId of zero or less hides the toggle, so deleting a word is only offered within a
        // stage.
        if (stageId <= 0) {
            tooEasyBtn.setVisibility(View.GONE);
        } else {
            tooEasyBtn.setVisibility(View.VISIBLE);
            updateTooEasyButton(tooEasyBtn, word.getId());
            tooEasyBtn.setOnClickListener(v -> onTooEasyClick(word, tiCourse, bookId, stageId, tooEasyBtn, v));
        }
    }

    private static void playAudio(final ImageView audioIcon, final Word word) {
        AudioAnimationHelper.playAudioAnimation(audioIcon, word.getAudioUrl());
    }

    private void onTooEasyClick(final Word word, final String tiCourse, final int bookId, final int stageId,
                                final TextView tooEasyBtn, View v) {
        // Each tap flips the state: a deleted word is restored, any other word is deleted, and
        // each branch logs its own event id.
        if (viewModel.isWordDeleted(word.getId())) {
            viewModel.restoreWords(tiCourse, bookId, stageId, word.getId(), null);
            EventTracker.logEvent(70010124L, new Object[0]);
        } else {
            viewModel.deleteWords2(tiCourse, bookId, stageId, word.getId(), null);
            EventTracker.logEvent(70010123L, new Object[0]);
        }
        // The callbacks above are null, so the button is redrawn right away from isWordDeleted
        // rather than from a completion callback.
        updateTooEasyButton(tooEasyBtn, word.getId());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void updateTooEasyButton(final TextView tooEasyBtn, int wordId) {
        if (viewModel.isWordDeleted(wordId)) {
            // In the deleted state the icon is removed, and the text is rebuilt from empty so that
            // the coloured "撤销" can be appended after the plain text.
            tooEasyBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tooEasyBtn.setText("");
            tooEasyBtn.append("此单词将不再出现 ");
            tooEasyBtn.append(TextColorUtils.colorText(getContext(), "撤销", -44542));
        } else {
            tooEasyBtn.setText("太简单");
            tooEasyBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kaoyan_reciteword_ic_too_easy, 0, 0, 0);
        }
    }
}
