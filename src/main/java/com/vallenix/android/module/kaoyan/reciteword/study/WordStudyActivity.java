/*
 * Runs a study session for one stage of a book. An activity-scoped ReciteWordViewModel loads the
 * words and reports load state. State 1 builds a pager of WordStudyFragment pages with swiping
 * disabled, so the only way forward is goToNextWord. Each word first shows know and unknown
 * buttons. Either one, or the "too easy" toggle through setOnChanged, hides them, reveals the full
 * detail in the current fragment and shows the next button. Leaving the last word, or load state
 * -1, opens the study report and finishes the activity.
 */
package com.vallenix.android.module.kaoyan.reciteword.study;

import com.blankj.utilcode.util.ObjectUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.ui.FbViewPager;
import com.vallenix.android.module.kaoyan.reciteword.R;
import com.vallenix.android.module.kaoyan.reciteword.data.AllWords;
import com.vallenix.android.module.kaoyan.wordbase.data.Word;
import com.vallenix.android.module.kaoyan.wordbase.data.WordWrapper;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.ui.RoundCornerButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

import unnamed.ApiResult;
import unnamed.BaseFragmentPagerAdapter;
import unnamed.CollectionUtils2;
import unnamed.DialogParams;
import unnamed.EventTracker;
import unnamed.QuitHintDialogs;
import unnamed.ReciteWordRouter;
import unnamed.ReciteWordSignHelper;
import unnamed.ReciteWordViewModel;
import unnamed.ValueConsumer;
import androidx.lifecycle.ViewModelProviders;
import unnamed.WindowUtils;
import unnamed.WordCollectHelper;
import unnamed.WordSource;

public class WordStudyActivity extends BaseActivity implements WordSource {
    @PathVariable
    private int bookId;
    @PathVariable
    private int stageId;
    private AllWords allWords;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.view_pager)
    FbViewPager viewPager;
    @BindView(R.id.know_btn)
    RoundCornerButton knowBtn;
    @BindView(R.id.unknown_btn)
    RoundCornerButton unknownBtn;
    @BindView(R.id.next_btn)
    TextView nextBtn;
    @PathVariable
    protected String tiCourse;

    private ReciteWordViewModel viewModel;

    @Override
    public int getLayoutResId() {
        return R.layout.kaoyan_reciteword_study_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setupWindow(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setupStatusBar(getWindow());

        // With swiping off, a word cannot be skipped without answering it.
        viewPager.setPagingEnabled(false);
        // The factory is given createOccupiedDialog so that the view model can request the
        // reload-or-exit dialog.
        viewModel = ViewModelProviders.of(this,
                new ReciteWordViewModel.ReciteWordViewModelFactory(this::createOccupiedDialog))
                .get(ReciteWordViewModel.class);
        viewModel.loadWords(tiCourse, bookId, stageId, false);
        // LiveData delivers its latest value once the activity is active, so a result set before
        // this line still reaches handleState.
        viewModel.getLoadState().observe(this, this::handleState);
    }

    private void handleState(ApiResult apiResult) {
        boolean stop = false;
        // State -1 opens the report and finishes, state 2 just finishes, and state 1 shows the
        // words. Any other state does nothing and leaves a showing progress dialog open.
        switch (apiResult.getState()) {
            case -1:
                getDialogManager().dismissProgress();
                ReciteWordRouter.openStudyReport(getSelf(), tiCourse, bookId, stageId);
                stop = true;
                break;

            case 2:
                getDialogManager().dismissProgress();
                stop = true;
                break;

            case 1:
                getDialogManager().dismissProgress();
                showWords((AllWords) apiResult.getData());
                break;
        }
        if (stop) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // When the helper shows its dialog, the back press is consumed here; the activity then
        // finishes only if the callback receives false.
        if (QuitHintDialogs.showStudyQuitDialog(this, getDialogManager(), this::finishIfNotConfirmed)) {
            return;
        }
        super.onBackPressed();
    }

    private void finishIfNotConfirmed(Boolean confirmed) {
        // Unboxing means a null Boolean would throw here.
        if (!confirmed) {
            finish();
        }
    }

    @Override
    public void setOnChanged(ValueConsumer<Boolean> onChanged) {
        // Acts on the word at the current pager item, so the pager must already have its adapter.
        final Word word = allWords.getAllWords().get(viewPager.getCurrentItem()).getWordMetaVO();
        if (viewModel.isWordDeleted(word.getId())) {
            viewModel.restoreWords(tiCourse, bookId, stageId, word.getId(), onChanged);
            EventTracker.logEvent(70010124L, new Object[0]);
        } else {
            viewModel.deleteWords2(tiCourse, bookId, stageId, word.getId(), onChanged);
            // The event id depends on whether the word was already answered: the next button is
            // visible only after an answer.
            if (nextBtn.getVisibility() == View.VISIBLE) {
                EventTracker.logEvent(70010123L, new Object[0]);
            } else {
                EventTracker.logEvent(70010122L, new Object[0]);
            }
        }
        // Toggling before an answer reveals the detail as well, but with isTooEasy set, so the
        // word is not marked learned.
        if (nextBtn.getVisibility() != View.VISIBLE) {
            showNextButton(false, true);
        }
    }

    @Override
    public String getSourceName() {
        return tiCourse;
    }

    private void showWords(final AllWords words) {
        // The field is assigned before the empty check so that updateTitleAndButtons and the other
        // handlers see the same object.
        allWords = words;
        if (ObjectUtils.isEmpty(words)) {
            return;
        }
        viewPager.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return WordStudyFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return (words == null | CollectionUtils2.isEmpty(words.getAllWords())) ? 0
                        : words.getAllWords().size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTitleAndButtons();
                // The timer restarts for each page, so getElapsedSeconds measures time spent on
                // the current word.
                viewModel.startTimer();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        updateTitleAndButtons();
        viewModel.startTimer();
    }

    private void updateTitleAndButtons() {
        if (ObjectUtils.isEmpty(allWords)) {
            return;
        }
        // The counter comes from the view model's visible index and count, given the one-based
        // pager position: item 0 passes 1.
        titleBar.setTitle(String.format(Locale.getDefault(),
                "单词学习 (%d/%d)", viewModel.getVisibleIndex(viewPager.getCurrentItem() + 1),
                viewModel.getVisibleCount()));

        final Word word = allWords.getAllWords().get(viewPager.getCurrentItem()).getWordMetaVO();
        WordCollectHelper.setCollectIcon(titleBar.getRightImgageView(), word.isHasCollected());
        // Rebound for each word so the collect tap acts on the word now shown.
        titleBar.getRightImgageView().setOnClickListener(v -> onCollectClick(word, v));

        knowBtn.setVisibility(View.VISIBLE);
        knowBtn.setOnClickListener(v -> onKnowClick(v));
        unknownBtn.setVisibility(View.VISIBLE);
        unknownBtn.setOnClickListener(v -> onUnknownClick(v));
        // Resets each word to its unanswered state: know and unknown visible, next hidden.
        nextBtn.setVisibility(View.GONE);
    }

    private void onCollectClick(final Word word, View v) {
        final boolean originStatus = word.isHasCollected();
        WordCollectHelper.toggleCollect(titleBar.getRightImgageView(), this, tiCourse, word, originStatus);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onKnowClick(View v) {
        showNextButton(true, false);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onUnknownClick(View v) {
        showNextButton(false, false);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void goToNextWord() {
        // The last item, for example item 9 of 10, opens the report and closes the activity
        // instead of moving on.
        if (viewPager.getCurrentItem() >= allWords.getAllWords().size() - 1) {
            ReciteWordRouter.openStudyReport(this, tiCourse, bookId, stageId);
            finish();
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            updateTitleAndButtons();
        }
    }

    private void showNextButton(boolean markAsKnown, boolean isTooEasy) {
        knowBtn.setVisibility(View.GONE);
        unknownBtn.setVisibility(View.GONE);
        nextBtn.setVisibility(View.VISIBLE);

        // The label uses the adapter count: with 10 words, item 9 shows "完成".
        nextBtn.setText((viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) ? "完成" : "下一个");
        nextBtn.setOnClickListener(v -> onNextClick(v));

        // 显示单词的全部信息
        WordWrapper word = allWords.getAllWords().get(viewPager.getCurrentItem());
        // The cast relies on the adapter set in showWords being a BaseFragmentPagerAdapter holding
        // WordStudyFragment pages.
        final WordStudyFragment wordStudyFragment = (WordStudyFragment) ((BaseFragmentPagerAdapter) viewPager
                .getAdapter()).getCurrentFragment(viewPager);
        wordStudyFragment.showWordDetail(word);

        if (!isTooEasy) {
            // Know sends 1 and unknown sends 0, together with the seconds counted since the timer
            // last started.
            viewModel.markWordsLearned(tiCourse, bookId, stageId, word.getWordMetaVO().getId(),
                    viewModel.getElapsedSeconds(), markAsKnown ? 1 : 0);
        }

        // Runs on every reveal, whichever way the word was answered.
        ReciteWordSignHelper.signIn(tiCourse);
    }

    private void onNextClick(View v) {
        goToNextWord();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public DialogParams createOccupiedDialog() {
        return new DialogParams(this, this, getDialogManager(),
                getString(R.string.reciteword_recite_multi_occupied_dialog_message),
                this::onReloadConfirmed, this::onExitConfirmed);
    }

    /**
     * Fires when the occupied dialog's reload choice is confirmed, and starts the same load as
     * onCreate, so handleState receives a fresh state.
     */
    private void onReloadConfirmed(Void v) {
        // 重新获取单词
        viewModel.loadWords(tiCourse, bookId, stageId, false);
    }

    private void onExitConfirmed(Void v) {
        // 关闭当前页面
        finish();
    }
}
