/*
 * Shows the details of a list of words as a swipeable pager, with one WordDetailFragment per word.
 * The words come in as a request parameter; when that list is null or empty they are fetched by
 * bookId and wordIds while a progress dialog is up. Swipes and taps on the next button both go
 * through showWordAt, which redraws the title counter, the collect icon and the button label for
 * the selected word. On finish, only a non-empty incoming list is handed back under "words",
 * because a fetched list is never stored in the words field.
 */
package com.vallenix.android.module.kaoyan.reciteword.study;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.reciteword.R;
import com.vallenix.android.module.kaoyan.reciteword.api.KaoyanReciteWordApis;
import com.vallenix.android.module.kaoyan.wordbase.data.Word;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import unnamed.AnswerPopup;
import unnamed.BaseFragmentPagerAdapter;
import unnamed.CollectionUtils2;
import unnamed.WordCollectHelper;
import unnamed.WordLookup;

public class WordDetailActivity extends BaseActivity {
    @PathVariable
    protected String tiCourse;

    @RequestParam
    private List<Word> words;
    @RequestParam
    private String wordIds;
    @RequestParam
    private int bookId;
    @RequestParam
    private int stageId;
    @RequestParam
    private int index;
    private ViewPager pager;

    @Override
    public int getLayoutResId() {
        return R.layout.kaoyan_reciteword_word_detail_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either branch ends in loadWords: directly with the passed list, or from the fetch
        // callback after the request returns.
        if (CollectionUtils2.isEmpty(words)) {
            fetchWords();
        } else {
            loadWords(words);
        }
    }

    @Override
    public void finish() {
        // RESULT_OK is set only when a list was passed in; otherwise the caller gets the default
        // result.
        if (CollectionUtils2.isNotEmpty(words)) {
            Intent intent = new Intent();
            intent.putExtra("words", (Serializable)words);
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    private void loadWords(final List<Word> wordList) {
        // A fetched list that is empty or null returns here, so the pager gets no adapter and the
        // screen stays blank.
        if (CollectionUtils2.isEmpty(wordList)) {
            return;
        }
        pager = findViewById(R.id.view_pager);
        pager.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Word type 0 is passed to every page, so WordDetailView shows no new-word or
                // review-word tag here.
                return WordDetailFragment.newInstance(tiCourse, wordList.get(position),
                        0, bookId, stageId);
            }

            @Override
            public int getCount() {
                return wordList.size();
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeping the header and button in step here covers swipes as well as next-button
                // taps.
                showWordAt(wordList, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // An out-of-range index falls back to the first word: with 3 words, index 5 gives 0 and
        // index 2 gives 2.
        int currentIndex = (index <= 0 || index >= wordList.size()) ? 0 : index;
        pager.setCurrentItem(currentIndex);
        // Called directly because selecting the pager's first item may not fire onPageSelected.
        showWordAt(wordList, currentIndex);

        // 选词提示
        WordLookup.bindWordClickToContent(this, tiCourse, null);
        WordLookup.showPickWordGuide(new AnswerPopup(this), this, 0);
    }

    private void showWordAt(final List<Word> wordList, final int index) {
        final TitleBar titleBar = findViewById(R.id.title_bar);
        // A single word gets an empty title; the first of 4 words shows "单词学习 (1/4)".
        titleBar.setTitle(wordList.size() < 2 ? "" : String.format(Locale.getDefault(),
                "单词学习 (%d/%d)", index + 1, wordList.size()));

        final Word word = wordList.get(index);
        WordCollectHelper.setCollectIcon(titleBar.getRightImgageView(), word.isHasCollected());
        // The listener is rebound on each call so that it captures the word now on screen.
        titleBar.getRightImgageView().setOnClickListener(v -> onCollectClick(titleBar, word, v));

        final TextView nextBtn = findViewById(R.id.next_btn);
        // On the last index the label becomes "完成"; with 3 words, index 2 is the last.
        nextBtn.setText(index == wordList.size() - 1 ? "完成" : "下一个");
        // On the last word the tap closes the activity through onNextClick.
        nextBtn.setOnClickListener(v -> onNextClick(index, wordList, v));
    }

    private void onCollectClick(TitleBar titleBar, final Word word, View v) {
        // The state is read before toggling so the helper receives the state that existed before
        // the tap.
        final boolean originStatus = word.isHasCollected();
        WordCollectHelper.toggleCollect(titleBar.getRightImgageView(), this, tiCourse, word, originStatus);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onNextClick(final int index, List<Word> wordList, View v) {
        if (index < wordList.size() - 1) {
            pager.setCurrentItem(index + 1);
        } else {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void fetchWords() {
        // The progress dialog is dismissed in both callbacks, and on error the activity closes
        // instead of staying empty.
        getDialogManager().showProgress(this, null);
        KaoyanReciteWordApis.createApi(tiCourse)
                .wordDetail(bookId, wordIds)
                .subscribe(new ApiObserverNew<BaseRsp<List<Word>>>() {
                    @Override
                    public void onData(BaseRsp<List<Word>> listBaseRsp) {
                        getDialogManager().dismissProgress();
                        loadWords(listBaseRsp.getData());
                    }

                    @Override
                    public void handleError(Throwable t) {
                        super.handleError(t);
                        getDialogManager().dismissProgress();
                        WordDetailActivity.this.finish();
                    }
                });
    }
}
