/*
 * Search screen with one or two result tabs, for papers and/or questions. onCreate copies the
 * routed values into an activity-scoped ManualFilterViewModel and then builds the pager. The tab
 * fragments read that model for their filters. Each search in the search bar pushes the keyword
 * into the model's keyword LiveData, which the fragments observe. questionType decides which tabs
 * exist.
 */
package com.vallenix.android.module.prime_manual.select.search;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.SearchBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.prime_manual.R;
import com.vallenix.android.module.prime_manual.select.search.paper.SearchPaperListFragment;
import com.vallenix.android.module.prime_manual.select.search.question.SearchQuestionListFragment;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.tablayout.TabLayout;

import androidx.fragment.app.FragmentPagerAdapter;
import unnamed.ManualFilterViewModel;
import androidx.lifecycle.ViewModelProviders;

public class PrimeManualSearchActivity extends BaseActivity {

    @BindView(R.id.search_bar)
    SearchBar searchBar;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    /**
     * -1, the default, shows both tabs; 2 shows only the paper tab; any other value shows only the
     * question tab.
     */
    @RequestParam
    int questionType = -1;

    @RequestParam
    int rootKeypointId;

    @PathVariable
    private String tiCourse;

    @PathVariable
    long lectureId;

    private SearchPagerAdapter pagerAdapter;
    private ManualFilterViewModel viewModel;

    @Override
    public int getLayoutResId() {
        return R.layout.prime_manual_search_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this activity, so the tab fragments get the same instance through their
        // activity.
        viewModel = ViewModelProviders.of(this).get(ManualFilterViewModel.class);
        // The course value goes into the keyword slot; the fragments read it back with getKeyword
        // as their course.
        viewModel.setKeyword(tiCourse);
        viewModel.setSubjectId(lectureId);
        viewModel.setQuestionType(questionType);
        // rootKeypointId is stored as the ptype that the fragments pass on to their data sources.
        viewModel.setPtype(rootKeypointId);

        setupViewPager();
    }

    private void setupViewPager() {
        // With a limit of 2, both pages stay alive when swiping between them.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), questionType);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        searchBar.setListener(new SearchBar.EmptySearchBarListener() {
            @Override
            public void onSearch(String keyword) {
                // Setting the LiveData value notifies each tab fragment observing it, and each one
                // reloads with the new keyword.
                viewModel.getKeywordLiveData().setValue(keyword);
            }
        });
    }

    /**
     * Creates the result fragments by tab position, deciding paper or question through isPaperTab.
     */
    static class SearchPagerAdapter extends FragmentPagerAdapter {
        private int questionType;

        public SearchPagerAdapter(FragmentManager childFragmentManager, int questionType) {
            super(childFragmentManager);
            this.questionType = questionType;
        }

        @Override
        public Fragment getItem(int position) {
            if (isPaperTab(position)) {
                return new SearchPaperListFragment();
            }

            return new SearchQuestionListFragment();
        }

        // With both tabs shown, the second one lists papers
        private boolean isPaperTab(int position) {
            return 2 == questionType
                    || ((SearchPagerAdapter.this.getCount() == 2) && (position == 1));
        }

        @Override
        public int getCount() {
            // Example: questionType -1 gives 2 tabs, with position 0 for questions and position 1
            // for papers. questionType 2 gives one paper tab, and questionType 1 gives one
            // question tab.
            return questionType == -1 ? 2 : 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTabTitle(position);
        }

        public String getTabTitle(int position) {
            // The title follows the same test as getItem, so each tab's label matches its
            // fragment.
            return isPaperTab(position) ? "试卷" : "试题";
        }
    }
}
