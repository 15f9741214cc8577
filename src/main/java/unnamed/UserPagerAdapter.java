/*
 * Pages a user's profile tabs: a posts tab always, plus a notifications tab when the user id
 * matches the logged-in user. Each fragment is created by tab type with the user id in its
 * arguments. Every instantiated fragment is recorded by position, so refresh can be toggled on all
 * of them and a new post can be pushed to the posts fragment.
 */
package unnamed;

import androidx.fragment.app.FragmentStatePagerAdapter;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.moment.notifications.list.NotificationsFragment;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.post.homepage.post.UserPostsFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class UserPagerAdapter extends FragmentStatePagerAdapter {
    private List<TabItem> tabs;
    private final int userId;
    private final boolean isSelfProfile;
    /**
     * Weakly keyed by position; filled in instantiateItem and read by setChildrenVisible.
     */
    private Map<Integer, PullRefreshable> fragmentMap;
    /**
     * Holds the last posts fragment instantiated; stays null until the posts page is created.
     */
    private UserPostsFragment postsFragment;

    public UserPagerAdapter(FragmentManager fm, int userId, boolean isSelfProfile) {
        super(fm);
        this.fragmentMap = new WeakHashMap<>();
        this.userId = userId;
        this.isSelfProfile = isSelfProfile;
        // The tab list is fixed at construction by comparing the user id with the session user id.
        tabs = buildTabs(userId == UserSession.getInstance().getUserId());
    }

    /**
     * Posts is always index 0, and notifications, when present, is index 1.
     */
    private List<TabItem> buildTabs(boolean isSelfProf) {
        List<TabItem> tabs = new ArrayList<>();

        TabItem postTab = new TabItem();
        postTab.setType(0);
        postTab.setTitle("动态");
        tabs.add(postTab);

        if(isSelfProf) {
            TabItem notificationTab = new TabItem();
            notificationTab.setType(1);
            notificationTab.setTitle("消息");
            tabs.add(notificationTab);

        }
        return tabs;
    }

    @Override
    public Fragment getItem(int position) {
        TabItem tab = tabs.get(position);
        if (tab == null) {
            return null;
        }

        FbFragment fragment;
        Bundle bundle = new Bundle();
        // The id is stored as a long under user.id, although the adapter holds it as an int.
        bundle.putLong("user.id", userId);
        if(tab.getType() != 1) {
            // Any type other than 1 gets a posts fragment.
            fragment = new UserPostsFragment();
        } else {
            fragment = new NotificationsFragment();
        }

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Created and restored fragments alike are recorded here; postsFragment points at the last
        // posts fragment. Both fragment types must implement PullRefreshable, or this cast throws.
        Object object = super.instantiateItem(container, position);
        fragmentMap.put(position, (PullRefreshable) object);
        if (object instanceof UserPostsFragment) {
            postsFragment = (UserPostsFragment) object;
        }
        return object;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        TabItem tab = tabs.get(position);
        return tab != null ? tab.getTitle() : null;
    }

    /**
     * Returns -1 for a null entry; a position outside the list throws from tabs.get.
     */
    public int getTabType(int position) {
        TabItem tab = tabs.get(position);
        return tab != null ? tab.getType() : -1;
    }

    /**
     * Falls back to index 0, the posts tab, when no tab has the type, for example when asking for
     * notifications on another user's profile.
     */
    public int findTabIndex(int type) {
        for (int i = 0; i < tabs.size(); i++) {
            TabItem tab = tabs.get(i);
            if (tab.getType() == type) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Only fragments still held in the map are affected; pages not yet instantiated get nothing
     * from this call.
     */
    public void setChildrenVisible(boolean visible) {
        for(PullRefreshable child : fragmentMap.values()) {
            child.setRefreshEnabled(visible);
        }
    }

    /**
     * Does nothing until the posts page has been instantiated.
     */
    public void notifyPostChanged(Post post) {
        if(postsFragment != null) {
            postsFragment.addPostAtTop(post);
        }
    }

    class TabItem {
        private int type;
        private String title;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
