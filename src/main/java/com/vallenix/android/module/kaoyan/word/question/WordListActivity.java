/*
 * Browses a list of words as swipeable detail pages. onCreate closes the screen when no word ids
 * were passed; otherwise it fetches the questions for those ids, links each to its successor and
 * hands the list to showQuestions. showQuestions builds a pager of WordDetailFragment pages, opens
 * on the page for wordId and keeps a progress bar and an "n/total" label in step with the page. A
 * page's next button calls back into onQuestionNext, which steps the pager forward or closes the
 * screen after the last page.
 */
package com.vallenix.android.module.kaoyan.word.question;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.ui.FbViewPager;
import com.vallenix.android.module.kaoyan.word.R;
import com.vallenix.android.module.kaoyan.word.WordApis;
import com.vallenix.android.module.kaoyan.wordbase.data.WordQuestion;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnswerPopup;
import unnamed.CollectionUtils2;
import androidx.fragment.app.FragmentStatePagerAdapter;
import unnamed.WindowUtils;
import unnamed.WordLookup;

public class WordListActivity extends BaseActivity implements WordQuestionBaseFragment.QuestionHost {
    @BindView(R.id.progress_view)
    TextView progressView;

    @BindView(R.id.seekbar_back)
    SeekBar seekbarBack;

    @BindView(R.id.seekbar)
    SeekBar seekbar;

    @BindView(R.id.view_pager)
    FbViewPager viewPager;

    @RequestParam
    protected int wordId;

    @RequestParam
    protected String wordIds;

    @PathVariable
    protected String tiCourse;

    @RequestParam
    protected int taskId;

    @RequestParam
    protected String bizId;

    @RequestParam
    protected int bizType;

    @Override
    public int getLayoutResId() {
        return R.layout.kaoyan_word_list_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setTransparentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBar(getWindow());

        // With nothing to fetch, the screen closes without a request.
        if (CollectionUtils2.isEmpty(wordIds)) {
            finish();
        } else {
            loadWords();
        }
    }

    private void showQuestions(List<WordQuestionWrapper> questions) {
        // An empty or null list also closes the screen, so the pager is never given zero pages.
        if (CollectionUtils2.isEmpty(questions)) {
            finish();
            return;
        }

        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                WordDetailFragment fragment = new WordDetailFragment();
                // Pages are built on demand by position; each gets the shared course, task and biz
                // values plus its own wrapper, which the base fragment reads back in
                // onActivityCreated.
                fragment.setArguments(WordQuestionBaseFragment.newArguments(tiCourse, taskId, questions.get(position), bizId, bizType));
                return fragment;
            }

            @Override
            public int getCount() {
                return questions.size();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateProgress(position, questions.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Linear search for the first match; e.g. with word ids 7, 9 and 12 and wordId 9 the pager
        // opens on index 1 and the label reads 2/3. With no match it stays at 0.
        int showIndex = 0;
        for (int i = 0; i < questions.size(); i++) {
            WordQuestionWrapper question = questions.get(i);
            if (question.getQuestion().getWordId() == wordId) {
                showIndex = i;
                break;
            }
        }
        viewPager.setCurrentItem(showIndex);
        // Called directly because ViewPager reports onPageSelected only when the item changes, so
        // opening on index 0 would otherwise leave the bar and label unset.
        updateProgress(showIndex, questions.size());


        WordLookup.bindWordClickToContent(this, tiCourse, null);
        WordLookup.showPickWordGuide(new AnswerPopup(this), this, 3);
    }

    private void updateProgress(int position, int count) {
        // Max is the count while progress is the zero-based position, so the last of 5 pages sets
        // progress 4 of 5 and the label shows 5/5; the back bar copies the front bar's values.
        seekbar.setMax(count);
        seekbar.setProgress(position);
        seekbarBack.setMax(seekbar.getMax());
        seekbarBack.setProgress(seekbar.getProgress());

        progressView.setText(String.format("%d/%d", position + 1, count));
    }

    private void loadWords() {
        getDialogManager().showLoading(this, null);

        WordApis.create(tiCourse)
                .questions(wordIds)
                .subscribe(new ApiObserverNew<BaseRsp<List<WordQuestion>>>(this) {
                    @Override
                    public void onData(BaseRsp<List<WordQuestion>> rsp) {
                        getDialogManager().hideLoading();
                        List<WordQuestionWrapper> recentlyQuestions = new ArrayList<>();
                        if (rsp.getData() != null) {
                            int total = rsp.getData().size();
                            // Walks the response backwards and inserts at the front, so each new
                            // wrapper takes the one built just before it, its successor, as next.
                            // For three items: index 2 gets next null, index 1 gets wrapper 2,
                            // index 0 gets wrapper 1, and the list ends in response order.
                            for (int i = total - 1; i >= 0; i--) {
                                recentlyQuestions.add(0, new WordQuestionWrapper(i, total,
                                        rsp.getData().get(i),
                                        recentlyQuestions.size() > 0 ? recentlyQuestions.get(0) : null));
                            }
                        }
                        showQuestions(recentlyQuestions);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        getDialogManager().hideLoading();
                    }
                });
    }

    @Override
    public void onQuestionAction(View view, WordQuestionWrapper question) {

    }

    @Override
    public void onQuestionNext(WordQuestionWrapper question) {
        // The argument is ignored and the pager simply steps one page: with 5 pages, index 3 moves
        // to 4, and at index 4 the screen finishes.
        if (viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else {
            finish();
        }
    }
}
