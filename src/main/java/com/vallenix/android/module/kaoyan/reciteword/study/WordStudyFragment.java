/*
 * Shows one word card inside a paged study screen: the word, its phonetic, a new-or-review label,
 * an audio button, a too-easy button, and a hidden detail view that flips in when requested. The
 * word list comes from a ReciteWordViewModel scoped to the host activity, so every page reads the
 * same list and picks its entry by the position given to newInstance. Binding waits until the list
 * is available. Audio plays automatically the first time the page is both bound and visible,
 * whichever of the two happens last.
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
import com.vallenix.android.module.kaoyan.reciteword.data.AllWords;
import com.vallenix.android.module.kaoyan.wordbase.data.Word;
import com.vallenix.android.module.kaoyan.wordbase.data.WordWrapper;
import com.vallenix.android.ui.RoundCornerButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.AnswerPopup;
import unnamed.AudioAnimationHelper;
import unnamed.CardFlipAnimator;
import unnamed.EventTracker;
import unnamed.ReciteWordViewModel;
import unnamed.TextColorUtils;
import unnamed.WordLookup;
import unnamed.WordSource;
import androidx.lifecycle.ViewModelProviders;

public class WordStudyFragment extends FbFragment {

    /**
     * Index into the shared word list, read from the fragment arguments in onActivityCreated.
     */
    private int position;
    private ReciteWordViewModel wordViewModel;
    /**
     * Rebuilt on every bindWords call and null until the first bind, so showWordDetail does
     * nothing before the data arrives.
     */
    private WordDetailView detailView;

    /**
     * Set when the first auto-play fires, so later visibility changes or rebinds never replay the
     * audio for this instance.
     */
    private boolean autoPlayed = false;

    public static WordStudyFragment newInstance(int pos) {
        WordStudyFragment f = new WordStudyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key.pos", pos);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kaoyan_reciteword_study_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        position = getArguments().getInt("key.pos");
        wordViewModel = ViewModelProviders.of(getActivity()).get(ReciteWordViewModel.class);
        // If the list is already loaded, the page binds at once. Otherwise it observes the list,
        // and each later emission rebinds the page and rebuilds the detail view.
        if (wordViewModel.getWordsData().getValue() != null) {
            bindWords(wordViewModel.getWordsData().getValue());
        } else {
            wordViewModel.getWordsData().observe(this, allWords -> bindWords(allWords));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before the view exists; autoPlayAudio then does nothing and bindWords
        // tries again. The event is logged every time the page becomes visible, not only the first
        // time.
        if (isVisibleToUser) {
            autoPlayAudio();
            EventTracker.logEvent(70010121L);
        }
    }

    public void showWordDetail(WordWrapper viewedWord) {
        if (detailView == null) {
            return;
        }
        detailView.setVisibility(View.VISIBLE);
        View wordLayout = getView().findViewById(R.id.word_layout);
        CardFlipAnimator.flipCards(wordLayout, detailView);
        // The detail audio and the optional word-pick step both run 300 ms after the flip starts.
        detailView.postDelayed(detailView::clickAudio, 300);
        if (getActivity() instanceof WordSource) {
            detailView.postDelayed(this::animateDetailIn, 300);
        }
    }

    private void animateDetailIn() {
        // This runs from a posted callback, so the fragment may have been detached by then.
        if (getActivity() == null) {
            return;
        }
        WordSource wordSource = (WordSource) getActivity();
        WordLookup.bindWordClick(getFbActivity(), detailView, wordSource.getSourceName());
        WordLookup.showPickWordGuide(new AnswerPopup(getFbActivity()), getContext(), 0);
    }

    private void bindWords(AllWords allWords) {
        // An out-of-range position, for example 5 in a 5-word list, leaves the page unbound.
        if (allWords == null || allWords.getAllWords() == null || allWords.getAllWords().size() <= position) {
            return;
        }
        RoundCornerButton wordType = getView().findViewById(R.id.word_type);
        TextView wordEn = getView().findViewById(R.id.word_en);
        TextView wordPhonetic = getView().findViewById(R.id.word_phonetic);
        ImageView wordAudio = getView().findViewById(R.id.word_audio);
        TextView tooEasyBtn = getView().findViewById(R.id.too_easy_btn);
        WordWrapper wordWrapper = allWords.getAllWords().get(position);
        Word word = wordWrapper.getWordMetaVO();
        // Type 1 is labelled as a new word in orange; every other type is labelled as a review
        // word in blue.
        if (wordWrapper.getWordType() == 1) {
            wordType.setText("新词");
            wordType.setTextColor(getResources().getColor(R.color.reciteword_text_orange));
            wordType.withBackgroundColor(0xFFFFF2E6);
        } else {
            wordType.setText("复习词");
            wordType.setTextColor(getResources().getColor(R.color.fb_blue));
            wordType.withBackgroundColor(0xFFF0F5FF);
        }
        wordEn.setText(word.getWord());
        wordPhonetic.setText(word.getPhonetic());
        // The icon and the phonetic text share one listener, so tapping either one plays the audio
        // animation and records the click.
        View.OnClickListener onAudioClickListener = v -> {
            playAudioOnClick(wordAudio, word, v);
        };
        wordAudio.setOnClickListener(onAudioClickListener);
        wordPhonetic.setOnClickListener(onAudioClickListener);

        updateTooEasyButton(tooEasyBtn, word.getId());
        tooEasyBtn.setOnClickListener(v -> onTooEasyClick(tooEasyBtn, word, v));

        detailView = new WordDetailView(getContext());
        ViewGroup detailLayout = getView().findViewById(R.id.word_detail_layout);
        // Clearing the layout first stops repeated binds from stacking detail views.
        detailLayout.removeAllViews();
        detailLayout.addView(detailView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        detailView.setData(wordWrapper.getWordMetaVO(), wordWrapper.getWordType());
        // The detail view's own audio button uses playAudio, which plays the same animation
        // without click tracking.
        detailView.setListener(WordStudyFragment::playAudio);
        // The detail view is laid out but kept invisible until showWordDetail flips it in.
        detailView.setVisibility(View.INVISIBLE);

        // This covers a page that became visible before its data arrived.
        autoPlayAudio();
    }

    private static void playAudioOnClick(ImageView imageView, Word word, View view) {
        AudioAnimationHelper.playAudioAnimation(imageView, word.getAudioUrl());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The deleted flag is not changed here. The method clears the host's change callback and then
     * redraws the button from the view model's current state.
     */
    private void onTooEasyClick(TextView tooEasyBtn, Word word, View view) {
        if (getActivity() instanceof WordSource) {
            WordSource wordSource = (WordSource) getActivity();
            wordSource.setOnChanged(null);
            updateTooEasyButton(tooEasyBtn, word.getId());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private static void playAudio(ImageView imageView, Word word) {
        AudioAnimationHelper.playAudioAnimation(imageView, word.getAudioUrl());
    }

    private void autoPlayAudio() {
        // Both the view and visibility are required. Auto-play works through performClick on the
        // audio icon, so it also goes through playAudioOnClick and its click tracking.
        if (!autoPlayed && getView() != null && getUserVisibleHint()) {
            autoPlayed = true;
            ImageView wordAudio = getView().findViewById(R.id.word_audio);
            wordAudio.performClick();
        }
    }

    private void updateTooEasyButton(TextView tooEasyBtn, int wordId) {
        // For a deleted word the button shows a plain text line followed by a coloured undo link,
        // with no icon. setText("") resets the text before the two appends.
        if (wordViewModel.isWordDeleted(wordId)) {
            tooEasyBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tooEasyBtn.setText("");
            tooEasyBtn.append("此单词将不再出现 ");
            tooEasyBtn.append(TextColorUtils.colorText(getContext(), "撤销", 0xFFFF5202));
        } else {
            tooEasyBtn.setText("太简单");
            tooEasyBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kaoyan_reciteword_ic_too_easy, 0, 0, 0);
        }
    }
}
