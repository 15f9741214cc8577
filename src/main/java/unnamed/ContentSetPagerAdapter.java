package unnamed;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.module.vip_lecture.buy.VIPLectureBuyFragment;
import com.vallenix.android.module.vip_lecture.buy.data.VIPLectureContentSet;

import java.util.List;

/**
 * The VIP lecture buy page's tabs: one buy page per content set, titled with its sale title; the
 * page gets the set and the entry source as route params (read back by its injection).
 */
public class ContentSetPagerAdapter extends FragmentPagerAdapter {

    private final List<VIPLectureContentSet> contentSets;
    private final String entrySource;
    private final SparseArray<Fragment> pages = new SparseArray<>();

    public ContentSetPagerAdapter(FragmentManager fragmentManager, List<VIPLectureContentSet> contentSets,
                                  String tiCourse, String entrySource) {
        super(fragmentManager);
        this.contentSets = contentSets;
        this.entrySource = entrySource;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putString("contentSet", Router.getGson().toJson(contentSets.get(position)));
        args.putString("entrySource", entrySource);
        VIPLectureBuyFragment fragment = new VIPLectureBuyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return contentSets == null ? 0 : contentSets.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return contentSets.get(position).getSaleTitle();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        pages.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        pages.remove(position);
        super.destroyItem(container, position, object);
    }

    /** The pager's page fragment at position, or null while the pager holds none there. */
    public Object getFragment(ViewPager viewPager, int position) {
        return pages.get(position);
    }
}
