/*
 * Shows a vocabulary step: the sentence is drawn as highlighted UBB, and the step's words are
 * fetched by id and listed as rows. loadWords joins the ids into one comma-separated request and
 * keeps a wordId-to-frequency map. The response callback hands that map to renderWords. Each row
 * has spelling, phonetic, meaning, a collect toggle, audio and a rating. Its rating comes from the
 * map entry for that word id. The step button submits a null answer unless the action already has
 * status 1, and only a true result moves to the next action. A progress dialog covers the fetch
 * and is dismissed on success and on error.
 */
package com.vallenix.android.module.kaoyan.sentence.study.actword;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vallenix.android.module.kaoyan.sentence.R;
import com.vallenix.android.module.kaoyan.sentence.study.actbase.BaseActionFragment;
import com.vallenix.android.module.kaoyan.sentence.study.data.LDSentenceWord;
import com.vallenix.android.module.kaoyan.sentence.study.data.LDStep;
import com.vallenix.android.module.kaoyan.wordbase.WordBaseApis;
import com.vallenix.android.module.kaoyan.wordbase.data.Word;
import com.vallenix.android.module.kaoyan.wordbase.searchword.WordDetailDialogFragment;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.ui.RatingBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AudioAnimationHelper;
import unnamed.CollectionUtils2;
import unnamed.DialogParams;
import unnamed.EventTracker;
import unnamed.FragmentNavigator;
import unnamed.HighlightUbbBuilder;
import unnamed.ViewBinder;
import unnamed.ViewUtils;
import unnamed.WordCollectHelper;

public class WordActionFragment extends BaseActionFragment<WordAction>{
    public static WordActionFragment newInstance(String ticketPrefix, int sentenceId, int actionId,
                                          LDStep step, String displayName, int logTag, DialogParams params) {
        WordActionFragment fragment = new WordActionFragment();
        fragment.setArguments(createArguments(ticketPrefix, sentenceId, actionId,
                step, displayName, logTag));
        fragment.setOccupier(params);
        return fragment;
    }

    @Override
    protected void setupStep(LDStep step, WordAction action) {
        sentenceUbb.setUbb(HighlightUbbBuilder.buildHighlightUbb(step.getSentence(), null,
                -16777216,
                -1314305,
                true));

        stepBtn.setText("下一步");
        stepBtn.setOnClickListener(v -> onStepButtonClick(action, step, v));
        // The button is wired before loading, so it works even when the word list is empty and
        // nothing is fetched.
        loadWords(action);
    }

    private void onStepButtonClick(WordAction action, LDStep step, View view) {
        // Status 1 means already submitted, so the user moves on without a second submission.
        if (action.getStatus() == 1) {
            openNextAction(step);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        submitAnswer(action, null, succ -> onAnswerResult(step, succ));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onAnswerResult(LDStep step, Boolean succ) {
        // The Boolean is checked for null before unboxing; false or null keeps the user on this
        // step.
        if (succ != null && succ) {
            openNextAction(step);
        }
    }

    private void renderWords(ViewGroup layout, List<Word> words, Map<Integer, Integer> frequency) {
        // Old rows are cleared first, so a null or empty response leaves the layout blank.
        layout.removeAllViews();
        if (CollectionUtils2.isEmpty(words)) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(layout.getContext());
        for (int index = 0; index < words.size(); index++) {
            Word word = words.get(index);
            View itemView = inflater.inflate(R.layout.kaoyan_sentence_action_word_item, null);
            // The divider is hidden only on the last row; with 3 words, index 2 gets INVISIBLE,
            // which keeps its space in the layout.
            new ViewBinder(itemView)
                    .setText(R.id.word_en, word.getWord())
                    .setText(R.id.word_phonetic, word.getPhonetic())
                    .setText(R.id.word_paraphrase, word.getParaphraseStr())
                    .setVisibility(R.id.word_divider, index == words.size() - 1 ? View.INVISIBLE : View.VISIBLE);

            ImageView collectBtn = itemView.findViewById(R.id.collect_btn);
            WordCollectHelper.setCollectIcon(collectBtn, word.isHasCollected());
            collectBtn.setOnClickListener(v -> onCollectClick(collectBtn, word, v));

            RatingBar ratingBar = itemView.findViewById(R.id.word_ratingbar);
            // Words missing from the map, or mapped to null, get score 0.
            int score = 0;
            if (frequency != null && frequency.get(word.getId()) != null) {
                score = frequency.get(word.getId());
            }
            ratingBar.setScore(score);

            ImageView audio = itemView.findViewById(R.id.word_audio);
            audio.setOnClickListener(v -> onAudioClick(audio, word, v));
            itemView.setOnClickListener(v -> onWordClick(word, v));
            ViewUtils.addViewMatchWidth(layout, itemView);
        }
    }

    private void onCollectClick(ImageView collectBtn, Word word, View view) {
        // The event below depends on isHasCollected() as it reads right after this call returns.
        WordCollectHelper.toggleCollectAt(collectBtn, this, tiCourse, word, 3,
                word.isHasCollected());
        if (word.isHasCollected()) {
            EventTracker.logEvent(70010229L, new Object[0]);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Static because it touches no fragment state, only the tapped icon and the word's audio URL.
     */
    private static void onAudioClick(ImageView audio, Word word, View v) {
        AudioAnimationHelper.playAnimation(audio,
                R.drawable.kaoyan_wordbase_audio_anim, R.drawable.kaoyan_wordbase_ic_word_audio2,
                word.getAudioUrl());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onWordClick(Word word, View view) {
        // Opens the detail dialog by the word's English spelling, not its id, inside the
        // activity's content view.
        FragmentNavigator.showFragment(getActivity().getSupportFragmentManager(), WordDetailDialogFragment.createWithEnglish(tiCourse,
                3, word.getWord()), android.R.id.content, 0, false);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void loadWords(WordAction action) {
        // With a null or empty list no request is made and no progress dialog appears.
        if (CollectionUtils2.isEmpty(action.getWords())) {
            return;
        }
        final Map<Integer, Integer> frequency = new HashMap<>();
        StringBuilder ids = new StringBuilder();
        for (LDSentenceWord sentenceWord : action.getWords()) {
            // A comma goes only between ids, so ids 12, 7 and 30 give "12,7,30".
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(sentenceWord.getWordId());
            // If an id repeats, the later frequency replaces the earlier one, while the id string
            // keeps both copies.
            frequency.put(sentenceWord.getWordId(), sentenceWord.getFrequency());
        }
        getDialogManager().showProgress(getActivity(), null);
        WordBaseApis.createService(tiCourse)
                .words(ids.toString(), 3)
                .subscribe(new ApiObserverNew<BaseRsp<List<Word>>>() {
                    @Override
                    public void onData(BaseRsp<List<Word>> rsp) {
                        getDialogManager().dismissProgress();
                        renderWords(stepContentLayout, rsp.getData(), frequency);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        // On error no rows are rendered, so the content layout keeps whatever it
                        // held before.
                        getDialogManager().dismissProgress();
                    }
                });
    }
}
