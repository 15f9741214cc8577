/*
 * Shows word lists as pages of BaseWordFragment in a non-swipeable pager with tabs. The
 * wordListPageType request parameter picks one of three page sets: a single collected-words page,
 * three mastery tabs, or today's, learned and collected tabs. Each page's arguments are built with
 * BaseWordFragment.createArguments. The title bar's right action toggles one explanation flag and
 * pushes it to every page the pager adapter has created.
 */
package com.vallenix.android.module.kaoyan.reciteword.list;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.ui.FbViewPager;
import com.vallenix.android.module.kaoyan.reciteword.R;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import unnamed.EventTracker;
import unnamed.ReciteWordDialogs;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

public class WordListActivity extends BaseActivity {

    @PathVariable
    String tiCourse;
    @RequestParam
    private int bookId;
    @RequestParam
    int tabIndex = 0;
    @RequestParam
    private boolean isTodayEmpty;
    @RequestParam
    private int wordListPageType;
    @RequestParam
    private int type;
    @RequestParam
    private int stage;

    /**
     * Starts as false, hiding explanations, and is flipped on each right-button click in the title
     * bar.
     */
    private boolean explanationVisible;

    @Override
    public int getLayoutResId() {
        return R.layout.kaoyan_reciteword_word_list_activity;
    }

    static class WordListPagerAdapter extends FragmentPagerItemAdapter {

        public WordListPagerAdapter(FragmentManager fm, FragmentPagerItems pages) {
            super(fm, pages);
        }

        /**
         * getPage may return no fragment for a page not yet created. The instanceof check skips
         * it, so only pages that already exist are updated.
         */
        public void setExplanationVisible(boolean visible) {
            for (int i = 0; i < getCount(); i++) {
                Fragment fragment = getPage(i);
                if (fragment instanceof BaseWordFragment) {
                    ((BaseWordFragment)fragment).setExplanationVisible(visible);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        FbViewPager viewPager = findViewById(R.id.view_pager);
        TitleBar titleBar = findViewById(R.id.title_bar);
        FragmentPagerItems.Creator pagerItems = FragmentPagerItems.with(getSelf());
        // Case 2 is the collected list alone, listType 5 with bookId -1, and hides the tabs. Case
        // 1 builds listTypes 1, 0 and 2 with pageType 1 and passes type through for event logging.
        // Case 0 builds today's, learned and collected tabs. Any other value adds no pages.
        switch (wordListPageType) {
            case 2: {
                pagerItems.add("", BaseWordFragment.class, BaseWordFragment.createArguments(tiCourse,
                        -1, 2, 5, -1, -1));
                titleBar.setTitle("生词本");
                tabLayout.setVisibility(View.GONE);
                break;
            }
            case 1: {
                pagerItems.add("未掌握", BaseWordFragment.class, BaseWordFragment.createArguments(tiCourse,
                        bookId, 1, 1, -1, type));
                pagerItems.add("已掌握", BaseWordFragment.class, BaseWordFragment.createArguments(tiCourse,
                        bookId, 1, 0, -1, type));
                pagerItems.add("未学", BaseWordFragment.class, BaseWordFragment.createArguments(tiCourse,
                        bookId, 1, 2, -1, type));
                break;
            }
            case 0: {
                // When today is empty, the first tab gets listType -1. BaseWordFragment answers
                // that type with an empty local response and treats the list as not collectable.
                Bundle todayArg = isTodayEmpty ? BaseWordFragment.createArguments(tiCourse,
                        bookId, 0, -1, stage, -1) :
                        BaseWordFragment.createArguments(tiCourse, bookId, 0,
                                3, stage, -1);
                pagerItems.add("今日学习", BaseWordFragment.class, todayArg);
                pagerItems.add("已学单词", BaseWordFragment.class, BaseWordFragment.createArguments(tiCourse,
                        bookId, 0, 4, stage, -1));
                pagerItems.add("生词", BaseWordFragment.class, BaseWordFragment.createArguments(tiCourse,
                        -1, 0, 5, stage, -1));
                // The guide uses the pager's top edge. Posting it one second later reads getTop()
                // after the view has been laid out, which would still be 0 inside onCreate.
                viewPager.postDelayed(() -> alignPagerTop(viewPager), 1000);
            }
        }

        WordListPagerAdapter adapter = new WordListPagerAdapter(getSupportFragmentManager(), pagerItems.create());

        // No page set has more than three pages, so a limit of 3 keeps them all alive. Explanation
        // toggles and results then reach every tab.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPagingEnabled(false);
        viewPager.setAdapter(adapter);
        // tabIndex defaults to 0. Swiping is disabled, so after this the tabs are the only way to
        // change pages.
        viewPager.setCurrentItem(tabIndex);
        tabLayout.setTabGravity(1);
        tabLayout.setTabMode(1);
        tabLayout.setupWithViewPager(viewPager);
        adapter.notifyDataSetChanged();
        titleBar.setClickListener(new TitleBar.ClickListener() {
            @Override
            public void onRightClick() {
                // The right-hand text names the next action, so it reads "hide" while explanations
                // are shown. Event 70010116 logs on every click. The collected-only screen also
                // logs a second event for show or hide.
                explanationVisible = !explanationVisible;
                titleBar.setRightText(explanationVisible ? "隐藏释义" : "显示释义");
                adapter.setExplanationVisible(explanationVisible);
                EventTracker.logEvent(70010116L, "type", explanationVisible ? "显示释义" : "隐藏释义");
                if (wordListPageType == 2) {
                    EventTracker.logEvent(explanationVisible ? 70010157L :
                                    70010158L);
                }
            }
        });
    }

    private void alignPagerTop(final FbViewPager viewPager) {
        ReciteWordDialogs.showBookListGuide(getSelf(), getDialogManager(), viewPager.getTop());
    }
}
