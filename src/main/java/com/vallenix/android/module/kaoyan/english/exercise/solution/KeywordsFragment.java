/*
 * Shows a list of keyword words for one course. The factory packs a course prefix and the
 * keywords, as JSON, into the arguments. onActivityCreated decodes them, and fetchWords requests
 * the full Word records by comma-joined ids. When the response arrives, showWordList fills a
 * RecyclerView with them. Each keyword's frequency travels beside the request in a map keyed by
 * word id and becomes that row's rating score. Row taps open a word detail dialog, and back press
 * or the close button call restoreScreen, which hides the keyboard, leaves full screen and removes
 * this fragment.
 */
package com.vallenix.android.module.kaoyan.english.exercise.solution;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.question.data.accessory.kaoyan.KeywordAccessory;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.kaoyan.english.exercise.R;
import com.vallenix.android.module.kaoyan.wordbase.WordBaseApis;
import com.vallenix.android.module.kaoyan.wordbase.data.Word;
import com.vallenix.android.module.kaoyan.wordbase.searchword.WordDetailDialogFragment;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.ui.RatingBar;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ViewBinder;
import unnamed.EventTracker;
import unnamed.LoadStateViewModel;
import unnamed.AudioAnimationHelper;
import unnamed.WordCollectHelper;
import unnamed.FragmentNavigator;
import unnamed.WindowUtils;
import unnamed.JsonUtils3;
import androidx.lifecycle.ViewModelProviders;
import unnamed.KeyboardUtils;
import unnamed.CollectionUtils2;

public class KeywordsFragment extends FbFragment {
    private FbActivity.BackPressListener backPressCallback;

    /**
     * The keywords are stored as a JSON string under KEY_WORDS and read back as a List in
     * onActivityCreated, so the argument keys used here and there must stay in step.
     */
    public static KeywordsFragment newInstance(String courseSetPrefix, KeywordAccessory.KeyWord[] words) {
        KeywordsFragment iKeywordLinkFragment = new KeywordsFragment();
        Bundle args = new Bundle();
        args.putString("key.ti.course", courseSetPrefix);
        args.putString("KEY_WORDS", JsonUtils3.toJson(words));
        iKeywordLinkFragment.setArguments(args);
        return iKeywordLinkFragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kaoyan_english_exercise_keywords_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept in a field so onDestroy can unregister this same listener instance, because a fresh
        // method reference made there would be a different object.
        backPressCallback = this::onBackPressed;
        getFbActivity().addBackPressListener(backPressCallback);
        String courseSetPrefix = getArguments().getString("key.ti.course");
        // Decoded with a List TypeToken although it was encoded from an array, since both are
        // written as the same JSON array.
        List<KeywordAccessory.KeyWord> keyWords = (List) JsonUtils3.fromJson(getArguments().getString("KEY_WORDS"),
                new TypeToken<List<KeywordAccessory.KeyWord>>(){}.getType());
        fetchWords(courseSetPrefix, keyWords);
    }

    /**
     * Always returns true after restoreScreen has removed this fragment.
     */
    private boolean onBackPressed() {
        restoreScreen();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is null when onActivityCreated never ran, and in that case no listener was
        // registered.
        if (backPressCallback != null) {
            getFbActivity().removeBackPressListener(backPressCallback);
        }
        // Resets the loading flag to false whenever this fragment is destroyed. The ViewModel is
        // fetched from the activity, so this is the instance that other screens of that activity
        // share.
        LoadStateViewModel viewModel = ViewModelProviders.of(getActivity()).get(LoadStateViewModel.class);
        viewModel.getLoadingState().setValue(false);
    }

    private void showWordList(String courseSetPrefix, List<Word> words, Map<Integer, Integer> wordScoreMap) {
        getView().findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
        // The mask only records the click. Giving it a listener makes it clickable, so taps on it
        // are consumed there and do not reach the views beneath.
        getView().findViewById(R.id.mask).setOnClickListener(view -> onMaskClick(view));
        getView().findViewById(R.id.close_btn).setOnClickListener(view -> onCloseClick(view));

        RecyclerView recyclerView = getView().findViewById(R.id.recycler_view);
        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.kaoyan_wordbase_keyword_item, parent, false)) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                Word word = words.get(position);
                View itemView = holder.itemView;
                // The divider is hidden but keeps its space, and only on the last row: with three
                // words, position 2 gets INVISIBLE.
                new ViewBinder(itemView)
                        .setText(R.id.word_en, word.getWord())
                        .setText(R.id.word_phonetic, word.getPhonetic())
                        .setText(R.id.word_paraphrase, word.getParaphraseStr())
                        .setVisibility(R.id.word_divider, position == words.size() - 1 ? View.INVISIBLE : View.VISIBLE);

                ImageView collectBtn = itemView.findViewById(R.id.collect_btn);
                WordCollectHelper.setCollectIcon(collectBtn, word.isHasCollected());
                collectBtn.setOnClickListener(view -> {
                    // Passes the state from before the tap. The event is logged only if
                    // word.isHasCollected() reads true once the toggle call has returned.
                    WordCollectHelper.toggleCollectAt(collectBtn, KeywordsFragment.this, courseSetPrefix, word, 1, word.isHasCollected());
                    if (word.isHasCollected()) {
                        EventTracker.logEvent(10017025L, new Object[0]);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });

                RatingBar ratingBar = itemView.findViewById(R.id.word_ratingbar);
                // The score is the keyword frequency found by word id, or 0 when the map is null
                // or has no entry. For example, frequencies {12:3, 40:1} give word 12 a score of
                // three and word 57 a score of zero.
                int score = wordScoreMap != null && wordScoreMap.get(word.getId()) != null ? wordScoreMap.get(word.getId()) : 0;
                ratingBar.setScore(score);

                ImageView wordAudio = itemView.findViewById(R.id.word_audio);
                wordAudio.setOnClickListener(view -> {
                    AudioAnimationHelper.playAnimation(wordAudio, R.drawable.kaoyan_wordbase_audio_anim,
                            R.drawable.kaoyan_wordbase_ic_word_audio2, word.getAudioUrl());
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });

                itemView.setOnClickListener(view -> {
                    // Opens the detail dialog for this word's English text over
                    // android.R.id.content, with the same course prefix and the same literal 1
                    // that was passed to the words request.
                    FragmentNavigator.showFragment(getActivity().getSupportFragmentManager(),
                            WordDetailDialogFragment.createWithEnglish(courseSetPrefix, 1, word.getWord()),
                            android.R.id.content, 0, false);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
            }

            @Override
            public int getItemCount() {
                // Counts zero rows for a list that CollectionUtils2 reports as empty, so an empty
                // response draws an empty list.
                return CollectionUtils2.isEmpty(words) ? 0 : words.size();
            }
        });
    }

    private static void onMaskClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onCloseClick(View view) {
        restoreScreen();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void fetchWords(String courseSetPrefix, List<KeywordAccessory.KeyWord> keyWordList) {
        // With no keywords nothing is requested and no progress is shown. showWordList never runs,
        // so content_layout keeps its layout visibility.
        if (CollectionUtils2.isEmpty(keyWordList)) {
            return;
        }

        Map<Integer, Integer> wordScoreMap = new HashMap<>();
        StringBuilder sb = new StringBuilder();
        // Builds the id list and the score map in one pass. For example, keywords (12, frequency
        // 3) and (40, frequency 1) give ids "12,40" and map {12:3, 40:1}. A repeated id appears
        // twice in ids, and its last frequency wins in the map.
        for (KeywordAccessory.KeyWord keyWord : keyWordList) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(keyWord.getWordId());
            wordScoreMap.put(keyWord.getWordId(), keyWord.getFrequency());
        }
        String ids = sb.toString();

        // Progress is dismissed in both onData and handleError, so each finished request closes
        // it.
        getDialogManager().showProgress(getActivity(), null);
        WordBaseApis.createService(courseSetPrefix).words(ids, 1).subscribe(new ApiObserverNew<BaseRsp<List<Word>>>() {
            @Override
            public void onData(BaseRsp<List<Word>> listBaseRsp) {
                getDialogManager().dismissProgress();
                // The response can arrive after the view is gone. showWordList calls getView()
                // without a check, so it has to be skipped in that case.
                if (getView() == null) {
                    return;
                }
                showWordList(courseSetPrefix, listBaseRsp.getData(), wordScoreMap);
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                getDialogManager().dismissProgress();
            }
        });
    }

    private void restoreScreen() {
        // Undoes the keyboard and full-screen window state before removing the fragment. Both back
        // press and the close button run this.
        if (KeyboardUtils.isSoftInputVisible(getActivity())) {
            KeyboardUtils.hideSoftInput(getActivity());
        }
        WindowUtils.clearFullScreen(getActivity().getWindow());
        FragmentNavigator.removeFragment(this, 0);
    }
}
