/*
 * Checks that TabLayout, wired to a ViewPager through setupWithViewPager, builds one tab per
 * adapter page from getPageTitle. It also checks that the selection stays in step in both
 * directions, tab click to pager and pager to tab.
 */
package com.vallenix.android.ui.tablayout;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TabLayoutPagerTest {

    @Test
    public void tabsFollowThePagerAndTurnIt() {
        Context context = RuntimeEnvironment.getApplication();
        final String[] titles = {"材料一", "材料二", "材料三"};
        ViewPager pager = new ViewPager(context);
        // A minimal adapter: each page is an empty view added to the container, and only the
        // titles matter.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = new View(container.getContext());
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // An identity check works because instantiateItem returns the page view itself.
                return view == object;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        TabLayout tabLayout = new TabLayout(context);
        tabLayout.setupWithViewPager(pager);

        assertEquals(3, tabLayout.getTabCount());
        assertEquals("材料三", tabLayout.getTabAt(2).getText());
        // The tab's own text view must show the title, not just the Tab object.
        assertEquals("材料三", tabLayout.getTabAt(2).getView().getTextView().getText().toString());
        // The first tab is selected before any interaction.
        assertEquals(0, tabLayout.getSelectedTabPosition());

        // Clicking a tab turns the pager.
        tabLayout.getTabAt(2).getView().performClick();
        assertEquals(2, pager.getCurrentItem());

        // Turning the pager moves the selected tab.
        pager.setCurrentItem(1);
        assertEquals(1, tabLayout.getSelectedTabPosition());
    }
}
