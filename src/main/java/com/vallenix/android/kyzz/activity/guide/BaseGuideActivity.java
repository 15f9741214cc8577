/*
 * Shows a swipeable guide whose pages come from a subclass, with a page indicator under the pager.
 * onCreate calls getFragments once and keeps the result in fragments. The inner adapter then reads
 * that array for both the page count and each page. The indicator is hidden for zero or one page.
 * Otherwise it is sized to the page count and follows each page selection.
 */
package com.vallenix.android.kyzz.activity.guide;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.vallenix.android.common.annotation.ViewId;
import androidx.fragment.app.FragmentPagerAdapter;
import com.vallenix.android.common.ui.FbViewPager;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseCourseActivity;
import com.vallenix.android.kyzz.fragment.base.BaseFragment;
import com.vallenix.android.kyzz.ui.PageIndicator;

public abstract class BaseGuideActivity extends BaseCourseActivity {

    @ViewId(R.id.pager)
    private FbViewPager viewPager;

    @ViewId(R.id.page_indicator)
    private PageIndicator indicator;

    /**
     * Set once in onCreate and shared with InnerFragmentAdapter, whose getItem and getCount index
     * it directly, so it must be non-null before the adapter is attached.
     */
    private BaseFragment[] fragments;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragments = getFragments();
        // A single page needs no indicator, so it is hidden. With 5 pages, for example, the
        // indicator is given a maximum of 5 and page 0 is marked.
        if (fragments.length <= 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
            indicator.renderMax(fragments.length);
            indicator.renderPage(0);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
    
                @Override
                public void onPageSelected(int position) {
                    indicator.renderPage(position);
                }
    
                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        // Attached only after fragments is assigned, because getCount reads its length as soon as
        // the pager asks for pages.
        viewPager.setAdapter(new InnerFragmentAdapter());
    }

    /**
     * Called once per onCreate; the array order is the page order shown in the pager.
     */
    protected abstract BaseFragment[] getFragments();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    /**
     * Maps pager positions 0 to fragments.length - 1 straight onto the fragments array, using the
     * activity's support fragment manager.
     */
    private class InnerFragmentAdapter extends FragmentPagerAdapter {

        public InnerFragmentAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }
}
