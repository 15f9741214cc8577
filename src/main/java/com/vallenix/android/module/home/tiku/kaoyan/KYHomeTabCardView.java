/*
 * Builds a home card with a tab strip over a WrapContentViewPager, whose pages are one fragment
 * per KYCardTab of the bound Card. The constructor inflates the view and wires the adapter and a
 * page listener. bindCard replaces the tabs, sets the tab mode and pushes the card into the
 * current page's fragment. selectedCard is shared state: a page change pushes it again into the
 * newly current fragment, and each push ends by logging the current tab through EventTracker.
 */
package com.vallenix.android.module.home.tiku.kaoyan;

import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.module.home.tiku.kaoyan.fragment.KYExerciseFragment;
import com.vallenix.android.module.home.tiku.kaoyan.fragment.KYKeyPointFragment;
import com.vallenix.android.module.home.tiku.kaoyan.fragment.KYKpxxFragment;
import com.vallenix.android.module.home.tiku.kaoyan.fragment.KYMindFragment;
import com.vallenix.android.module.home.tiku.kaoyan.fragment.KYPaperFragment;
import com.vallenix.android.module.kaoyan.home.tiku.KYCardTab;
import com.vallenix.android.module.kaoyan.home.tiku.ui.WrapContentViewPager;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.vallenix.android.uni.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.EventTracker;
import unnamed.PageKeepingPagerAdapter;

public class KYHomeTabCardView {

    @BindView(R.id.content_layout)
    View contentLayout;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    WrapContentViewPager viewPager;

    private final TabAdapter pagerAdapter;
    private View rootView;
    /**
     * The last card accepted by bindCard. It stays null until then, so page changes before the
     * first bind only log the tab.
     */
    private Card selectedCard;

    public KYHomeTabCardView(FbActivity activity, int cardId, RecyclerView pager) {
        // The pager is passed only for layout params and the view is not attached; the caller adds
        // getView() to its own layout.
        this.rootView = LayoutInflater.from(activity).inflate(R.layout.kyhome_tab_card_view, pager, false);
        ButterKnife.bind(this, rootView);
        pagerAdapter = new TabAdapter(activity.getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Each card's pager gets its own view id derived from cardId; for example, cardId 3 gives
        // 103.
        viewPager.setId(cardId + 100);
        // Up to four pages on each side of the current one stay alive instead of being destroyed.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Changing the page rebinds that fragment to the last bound card, which also logs
                // the new tab, or only logs the new tab if there is no card.
                if (selectedCard != null) {
                    refreshCurrentFragment(selectedCard);
                } else {
                    trackTab(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float offset, int positionOffsetsPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabLayout.setupWithViewPager(viewPager);
    }

    public View getView() {
        return rootView;
    }

    /**
     * A card with an empty tab list is ignored entirely, so selectedCard, visibility and tabs keep
     * their old state. updateTabs must run before refreshCurrentFragment so that the current
     * position maps to the new tabs.
     */
    public void bindCard(Card card) {
        if (card.cardTabList.isEmpty()) {
            return;
        }
        this.selectedCard = card;
        contentLayout.setVisibility(View.VISIBLE);
        pagerAdapter.updateTabs(card);
        // Four tabs pass 1 and five tabs pass 0.
        tabLayout.setTabMode(card.cardTabList.size() <= 4 ? 1 : 0);
        tabLayout.setupWithViewPager(viewPager);
        refreshCurrentFragment(card);
    }

    /**
     * Only the current page's fragment receives the card; other kept pages hold the card they were
     * created with until they become current. Dispatch is by fragment type because each fragment
     * names its bind method differently. A fragment of another type, such as the FbFragment
     * fallback, gets no card, but the tab is still logged.
     */
    private void refreshCurrentFragment(Card card) {
        Fragment fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
        if (fragment instanceof KYKpxxFragment) {
            ((KYKpxxFragment) fragment).bindCard(card);
        } else if (fragment instanceof KYKeyPointFragment) {
            ((KYKeyPointFragment) fragment).bindTree(card);
        } else if (fragment instanceof KYPaperFragment) {
            ((KYPaperFragment) fragment).showPapers(card);
        } else if (fragment instanceof KYExerciseFragment) {
            ((KYExerciseFragment) fragment).bindCard(card);
        } else if (fragment instanceof KYMindFragment) {
            ((KYMindFragment) fragment).bindCard(card);
        }
        trackTab(viewPager.getCurrentItem());
    }

    /**
     * The EXERCISE tab logs only its visible id, with the course prefix as a "course" value. Every
     * other tab logs its track id and then its visible id, with no prefix.
     */
    private void trackTab(int pos) {
        if (pagerAdapter.getTab(pos) == KYCardTab.EXERCISE) {
            EventTracker.logEvent(pagerAdapter.getTab(pos).getVisibleTrackId(), "course", pagerAdapter.getCoursePrefix());
        } else {
            EventTracker.logEvent(pagerAdapter.getTab(pos).getTrackId());
            EventTracker.logEvent(pagerAdapter.getTab(pos).getVisibleTrackId());
        }
    }

    /**
     * Keeps its own copy of the card's tab list, plus the card used to create fragments and supply
     * the course prefix.
     */
    static class TabAdapter extends PageKeepingPagerAdapter {

        private final List<KYCardTab> tabs = new ArrayList<>();
        private Card card;

        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        public void updateTabs(Card card) {
            this.card = card;
            // The list is copied, so later changes to card.cardTabList do not change the page
            // count until the next updateTabs.
            tabs.clear();
            tabs.addAll(card.cardTabList);
            // Tells the pager to re-read the count and titles after the tab list was replaced.
            notifyDataSetChanged();
        }

        public KYCardTab getTab(int pos) {
            return tabs.get(pos);
        }

        public String getCoursePrefix() {
            return card.getCurrentCoursePrefix();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).getTitle();
        }

        /**
         * Builds a new fragment from the adapter's current card. Tabs outside the five handled
         * kinds get a blank FbFragment.
         */
        @Override
        public Fragment getItem(int position) {
            switch (tabs.get(position)) {
                case PAPER:
                    return KYPaperFragment.newInstance(card);
                case KEY_POINT:
                    return KYKeyPointFragment.newInstance(card);
                case KPXX:
                    return KYKpxxFragment.newInstance(card);
                case EXERCISE:
                    return KYExerciseFragment.newInstance(card);
                case MIND:
                    return KYMindFragment.newInstance(card);

            }
            return new FbFragment();
        }

        @Override
        public int getCount() {
            return tabs.size();
        }
    }
}
