/*
 * Lists the cards of one reading-training task in tabbed pages and opens a card's question screen
 * when asked. On creation it builds a ReadTrainTaskRepo for the course and task id taken from the
 * route, observes its task data and asks it to load. Each task the repo delivers rebuilds the
 * pager adapter and links the tab strip to the pager. Practice and review clicks from the pages
 * come back here and launch the question screen for a result. When that screen returns, the
 * adapter is told to refresh the card's progress.
 */
package com.vallenix.android.module.kaoyan.readtrain.gongguExercise.list;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.readtrain.data.ReadTrainCardDetail;
import com.vallenix.android.module.kaoyan.readtrain.data.ReadTrainTaskDetail;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.ui.tablayout.TabLayout;

import unnamed.EventTracker;
import unnamed.GongguActivityBinding;
import unnamed.ReadTrainRouter;
import unnamed.ReadTrainTaskPagerAdapter;
import unnamed.ReadTrainTaskRepo;
import androidx.lifecycle.ViewModelProviders;
import unnamed.WindowUtils;

public class ReadTrainGongguActivity extends BaseActivity {

    @PathVariable
    private String tiCourse;
    @PathVariable
    private int taskId;
    private ReadTrainTaskRepo taskRepo;
    private GongguActivityBinding binding;
    private ReadTrainTaskPagerAdapter adapter;

    /**
     * Inflates the view binding and sets it as the content view here, returning 0 in place of a
     * layout resource id.
     */
    @Override
    public int getLayoutResId() {
        binding = GongguActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
    }

    @Override
    public void initStatusBar() {
        WindowUtils.setupStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.applyStatusBarStyle(getWindow());
    }

    private void initData() {
        // The factory hands the course, the task id and 10 to the repo. The repo is scoped to this
        // activity, so fragments that fetch it through this activity get the same instance and its
        // loaded data.
        taskRepo = ViewModelProviders.of(this, new ReadTrainTaskRepo.ReadTrainTaskRepoFactory(tiCourse, taskId, 10))
                .get(ReadTrainTaskRepo.class);
        taskRepo.taskLiveData.observe(this, this::showTaskDetail);
        taskRepo.loadTask(true, null);
    }

    private void showTaskDetail(ReadTrainTaskDetail taskDetail) {
        adapter = new ReadTrainTaskPagerAdapter(
                getSupportFragmentManager(),
                taskDetail,
                this::onPracticeClick,
                this::onReviewClick);
        binding.viewPager.setAdapter(adapter);
        // Sizes the off-screen page limit from the card count: 3 cards give a limit of 4, so that
        // many pages beside the current one stay alive instead of being rebuilt.
        binding.viewPager.setOffscreenPageLimit(taskDetail.getCards().size() + 1);
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Bolds the selected tab's text, and onTabUnselected restores the normal typeface,
                // so only the current tab stays bold.
                tab.getTabView().getTextView().setTypeface(Typeface.DEFAULT_BOLD);

                EventTracker.track(7_0010_518L);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getTabView().getTextView().setTypeface(Typeface.DEFAULT);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        binding.tabLayout.setupWithViewPager(binding.viewPager);

        EventTracker.track(7_0010_508L);
    }

    void onPracticeClick(ReadTrainCardDetail cardDetail) {
        openCard(cardDetail, false);
    }

    void onReviewClick(ReadTrainCardDetail cardDetail) {
        openCard(cardDetail, true);
    }

    /**
     * again is true for review and false for practice. It picks the tracking event and is passed
     * on to the question request along with the card id.
     */
    private void openCard(ReadTrainCardDetail cardDetail, boolean again) {
        EventTracker.track(again ? 7_0010_517L : 7_0010_516L);
        getActivityHelper().startForResult(this,
                ReadTrainRouter.buildGongguQuestionRequest(tiCourse, taskId, cardDetail.getCardId(), again),
                result -> onCardResult(cardDetail, result));
    }

    /**
     * The result code is not checked, so progress for the card's year and id is refreshed whenever
     * the question screen returns.
     */
    private void onCardResult(ReadTrainCardDetail cardDetail, ActivityResult result) {
        adapter.updateProgress(cardDetail.getYear(), cardDetail.getCardId());
    }
}
