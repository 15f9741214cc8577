/*
 * Two-tab pager of hot and new repliers. Each fragment is created on the first request and cached,
 * so later calls return the same instance.
 */
package unnamed;

import androidx.fragment.app.FragmentPagerAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vallenix.android.moment.question.replier.all.HotReplierListFragment;
import com.vallenix.android.moment.question.replier.all.NewReplierListFragment;

public class ReplierTabAdapter extends FragmentPagerAdapter {
    private HotReplierListFragment hotFragment;
    private NewReplierListFragment newFragment;

    public ReplierTabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // Only positions 0 and 1 exist, matching getCount; any other position returns null.
        switch (position) {
            case 0:
                if (hotFragment == null) {
                    hotFragment = new HotReplierListFragment();
                }
                fragment = hotFragment;
                break;
            case 1:
                if (newFragment == null) {
                    newFragment = new NewReplierListFragment();
                }
                fragment = newFragment;
                break;
            default:
                fragment = null;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    public String getTabTitle(int position) {
        // Any position other than 0 gets the second title, so it agrees with getItem only for 0
        // and 1.
        return position == 0 ? "热门答主" :  "最新答主" ;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTabTitle(position);
    }

}
