package com.vallenix.android.common.misc;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A fragment pager adapter that gives back the fragment the pager holds for a page.
 */
public abstract class FbFragmentPagerAdapter extends FragmentPagerAdapter {

    private final FragmentManager fragmentManager;

    public FbFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    /** The page's fragment once the pager has made it; null before. */
    public Fragment getPage(ViewPager pager, int position) {
        // FragmentPagerAdapter tags each page's fragment with the pager id and the item id.
        return fragmentManager.findFragmentByTag("android:switcher:" + pager.getId() + ":" + getItemId(position));
    }

    public Fragment getCurrentPage(ViewPager pager) {
        return getPage(pager, pager.getCurrentItem());
    }
}
