package unnamed;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.vallenix.android.module.jingpinban.rank.RankListFragment;

import java.util.List;

/**
 * The rank screen's pages: one rank list per tab, each for the day time at the same index (0 for
 * a cumulative list), all of the same lecture, rank and rank type.
 */
public class RankPagerAdapter extends FragmentPagerAdapter {

    private final List<String> titles;
    private final List<Long> dayTimes;
    private final long userLectureId;
    private final long lectureId;
    private final long rankId;
    private final int rankType;
    private final SparseArray<Fragment> fragments = new SparseArray<>();

    public RankPagerAdapter(FragmentManager fragmentManager, List<String> titles, List<Long> dayTimes,
                            long userLectureId, long lectureId, long rankId, int rankType) {
        super(fragmentManager);
        this.titles = titles;
        this.dayTimes = dayTimes;
        this.userLectureId = userLectureId;
        this.lectureId = lectureId;
        this.rankId = rankId;
        this.rankType = rankType;
    }

    @Override
    public Fragment getItem(int position) {
        return RankListFragment.newInstance(dayTimes.get(position), userLectureId, lectureId, rankId, rankType);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /** Keeps each page's fragment, whether newly made or restored, for getFragmentAt. */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /** The page's fragment, or null while the page isn't made. */
    public Fragment getFragmentAt(int position) {
        return fragments.get(position);
    }
}
