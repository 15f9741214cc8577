package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * A fragment pager adapter whose pages, count and titles come from a, b and c.
 */
public abstract class ant extends FragmentPagerAdapter {

    public ant(FragmentManager fm) {
        super(fm);
    }

    /** The fragment shown at position. */
    public abstract Fragment a(int position);

    /** The number of pages. */
    public abstract int b();

    /** The tab title of position. */
    public CharSequence c(int position) {
        return null;
    }

    /** Tells the pager the pages changed. */
    public void c() {
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return a(position);
    }

    @Override
    public int getCount() {
        return b();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return c(position);
    }
}
