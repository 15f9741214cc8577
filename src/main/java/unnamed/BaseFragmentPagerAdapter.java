package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A fragment pager adapter that also gives the fragment of the pager's current page.
 */
public abstract class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /** The fragment already held for the pager's current page. */
    public Fragment getCurrentFragment(ViewPager viewPager) {
        return (Fragment) instantiateItem(viewPager, viewPager.getCurrentItem());
    }

    public int getPageCount() {
        return getCount();
    }

    /** Tells the pager the pages changed. */
    public void refresh() {
        notifyDataSetChanged();
    }
}
