/*
 * Two-tab pager for a column: position 1 is the fans tab, and any other position is the articles
 * tab. Each fragment gets the column id under "column.id" in its arguments. Every fragment that is
 * instantiated, new or restored, is stored by position, so setRefreshing can switch
 * pull-to-refresh on all of them. Titles come from a static table keyed by tab type, falling back
 * to the articles title.
 */
package unnamed;

import androidx.fragment.app.FragmentStatePagerAdapter;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vallenix.android.moment.article.homepage.ColumnArticlesFragment;
import com.vallenix.android.moment.article.homepage.ColumnFansFragment;

import java.util.Map;
import java.util.WeakHashMap;

public class ColumnPagerAdapter extends FragmentStatePagerAdapter {

    private static final SparseArray<String> tabTitles = new SparseArray<String>() {{
        put(0, "文章");
        put(1, "粉丝");
    }};

    private final int columnId;
    /**
     * Keyed by position, so a fragment instantiated again at the same position replaces the
     * earlier entry; the map holds the fragments themselves as strong values.
     */
    private Map<Integer, PullRefreshable> fragments = new WeakHashMap<>();

    public ColumnPagerAdapter(FragmentManager fm, int columnId) {
        super(fm);
        this.columnId = columnId;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        if (getTabType(position) != 1) {
            fragment = new ColumnArticlesFragment();
        } else {
            fragment = new ColumnFansFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("column.id", columnId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Created and restored fragments alike are recorded here. Each must implement
        // PullRefreshable, or this cast throws.
        Object object = super.instantiateItem(container, position);
        fragments.put(position, (PullRefreshable) object);
        return object;
    }

    /**
     * Maps 1 to the fans type and every other position to the articles type; getItem and
     * getPageTitle both rely on it.
     */
    int getTabType(int position) {
        return position == 1 ? 1 : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(getTabType(position), "文章");
    }

    /**
     * Only fragments instantiated so far are affected; the flag is passed straight to
     * setRefreshEnabled.
     */
    public void setRefreshing(boolean refreshing) {
        for (PullRefreshable fragment : fragments.values()) {
            fragment.setRefreshEnabled(refreshing);
        }
    }
}
