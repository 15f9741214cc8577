package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vallenix.android.ke.home.GoodsFragment;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * The lecture home's pager: one {@link GoodsFragment} page per course.
 */
public class GoodsPagerAdapter extends FragmentPagerItemAdapter {
    public GoodsPagerAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm, pages);
    }

    /** Turns pull-to-refresh on or off on every goods page already created. */
    public void setRefreshEnabled(boolean enabled) {
        for (int index = 0; index < getCount(); index++) {
            Fragment fragment = getPage(index);
            if (fragment instanceof GoodsFragment) {
                ((GoodsFragment) fragment).setRefreshEnabled(enabled);
            }
        }
    }

    /** The pages changed: the pager redraws them. */
    public void refresh() {
        notifyDataSetChanged();
    }
}
