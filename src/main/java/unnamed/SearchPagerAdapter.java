package unnamed;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.vallenix.android.moment.search.article.SearchArticlesFragment;
import com.vallenix.android.moment.search.hot.HotSearchFragment;
import com.vallenix.android.moment.search.post.SearchPostsFragment;
import com.vallenix.android.moment.search.topic.SearchTopicFragment;
import com.vallenix.android.moment.search.user.SearchUsersFragment;
import com.vallenix.android.moment.search.zhaokao.SearchZhaokaoFragment;

/**
 * The search screen's tabs, one per search type: 1000 hot searches, 3 posts, 1 articles, 5
 * zhaokao, 8 topics, 7 users. The hot tab searches nothing itself.
 */
public class SearchPagerAdapter extends FragmentPagerAdapter {

    private static final int[] TYPES = {1000, 3, 1, 5, 8, 7};
    private static final String[] TITLES = {"热门", "动态", "干货", "招考", "话题", "用户"};

    private final SparseArray<Fragment> fragments = new SparseArray<>();

    public SearchPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /** The tab position of a search type; an unknown type gives the first tab. */
    public static int getPositionByType(int type) {
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i] == type) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        switch (TYPES[position]) {
            case 3:
                return new SearchPostsFragment();
            case 1:
                return new SearchArticlesFragment();
            case 5:
                return new SearchZhaokaoFragment();
            case 8:
                return new SearchTopicFragment();
            case 7:
                return new SearchUsersFragment();
            default:
                return new HotSearchFragment();
        }
    }

    /** Keeps each page's fragment, whether newly made or restored, for getFragment. */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    /** The fragment shown at position, or null before the pager has made it. */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return TYPES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
