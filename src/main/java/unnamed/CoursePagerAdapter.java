package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * One page per course; getFragment gives the page fragment created for a tab, or null before the
 * pager has created it.
 */
public class CoursePagerAdapter extends FragmentPagerItemAdapter {

    public CoursePagerAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm, pages);
    }

    public Fragment getFragment(int position) {
        return getPage(position);
    }
}
