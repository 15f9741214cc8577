/*
 * Forwards refresh state and a tab index to every page that is a KaoyanGoodsFragment. Pages of
 * other types are left alone.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vallenix.android.ke.home.KaoyanGoodsFragment;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class CourseTabPagerAdapter extends FragmentPagerItemAdapter {
    public CourseTabPagerAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm, pages);
    }

    public void setGoodsRefreshing(boolean refreshing) {
        for (int index = 0; index < getCount(); index++) {
            Fragment fragment = getPage(index);
            // A null page or a page of another type fails the instanceof test and is skipped.
            if (fragment instanceof KaoyanGoodsFragment) {
                ((KaoyanGoodsFragment) fragment).setRefreshEnabled(refreshing);
            }
        }
    }

    public void setCurrentTab(int tabIndex) {
        for (int index = 0; index < getCount(); index++) {
            Fragment fragment = getPage(index);
            // Each goods fragment gets the same tabIndex and scrolls to the matching category.
            if (fragment instanceof KaoyanGoodsFragment) {
                ((KaoyanGoodsFragment) fragment).scrollToCategory(tabIndex);
            }
        }
    }
}
