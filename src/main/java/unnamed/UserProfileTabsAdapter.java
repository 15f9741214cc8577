/*
 * Builds the profile pager's tabs once, from whether the profile belongs to the session user, then
 * creates one fragment per tab with the user id in its arguments. Own profiles get six tabs, types
 * 0 to 5 in order, while other profiles get only types 0, 3 and 4. instantiateItem and destroyItem
 * keep fragmentCache and the posts fragment reference current, so setEditMode and updatePost reach
 * the live fragments.
 */
package unnamed;

import androidx.fragment.app.FragmentStatePagerAdapter;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vallenix.android.moment.notifications.list.NotificationsFragment;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.post.homepage.fans.UserFansFragment;
import com.vallenix.android.moment.post.homepage.favorite.UserFavoritesFragment;
import com.vallenix.android.moment.post.homepage.follow.UserFollowsFragment;
import com.vallenix.android.moment.post.homepage.post.UserPostsFragment;
import com.vallenix.android.moment.post.homepage.question.UserQuestionsFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 用户主页fragment的adapter
 */
public class UserProfileTabsAdapter extends FragmentStatePagerAdapter {
    private final int userId;
    private final boolean isReplier;
    private List<TabItem> tabItems;
    /**
     * Holds the live fragment for each position, whether created or restored; destroyItem
     * removes the entry. setEditMode reaches only fragments stored here.
     */
    private Map<Integer, PullRefreshable> fragmentCache = new WeakHashMap<>();
    /**
     * Latest posts fragment from instantiateItem; destroyItem does not clear it.
     */
    private UserPostsFragment userPostsFragment;

    public UserProfileTabsAdapter(FragmentManager fm, int uid, boolean isReplier) {
        super(fm);
        this.userId = uid;
        this.isReplier = isReplier;
        // Comparing with the session user decides the tab set once; the adapter never rebuilds it.
        boolean isMe = uid == UserSession.getInstance().getUserId();
        tabItems = createTabItems(isMe);
    }

    /**
     * Protected so a subclass can build a different list; the order of adding is the pager order.
     * For another user's profile the result is posts, fans and follows at positions 0, 1 and 2.
     */
    protected List<TabItem> createTabItems(boolean isMe) {
        List<TabItem> items = new ArrayList<>();
        TabItem item = new TabItem();
        item.setType(0);
        item.setTitle("动态");
        items.add(item);
        if (isMe) {
            item = new TabItem();
            item.setType(1);
            item.setTitle("收藏");
            items.add(item);
            item = new TabItem();
            item.setType(2);
            item.setTitle("消息");
            items.add(item);
        }
        item = new TabItem();
        item.setType(3);
        item.setTitle("粉丝");
        items.add(item);
        item = new TabItem();
        item.setType(4);
        item.setTitle("关注");
        items.add(item);
        if (isMe) {
            item = new TabItem();
            item.setType(5);
            item.setTitle("互动");
            items.add(item);
        }
        return items;
    }

    @Override
    public Fragment getItem(int position) {
        TabItem item = tabItems.get(position);
        if (item == null) {
            return null;
        }
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        // Every tab stores the int user id as a long under user.id.
        bundle.putLong("user.id", userId);

        switch (item.getType()) {
            case 1:
                fragment = new UserFavoritesFragment();
                break;
            case 2:
                fragment = new NotificationsFragment();
                break;
            case 3:
                fragment = new UserFansFragment();
                break;
            case 4:
                fragment = new UserFollowsFragment();
                break;
            case 5:
                fragment = new UserQuestionsFragment();
                // Only the type-5 tab also gets the is.replier flag.
                bundle.putBoolean("is.replier", isReplier);
                break;
            default:
                // Type 0 and any unknown type both land here.
                fragment = new UserPostsFragment();
                break;
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Created and restored fragments alike are recorded here; only the latest posts fragment
        // is kept for updatePost. Every fragment must implement PullRefreshable, or this cast
        // throws.
        Object object = super.instantiateItem(container, position);
        fragmentCache.put(position, (PullRefreshable) object);
        if (object instanceof UserPostsFragment) {
            userPostsFragment = (UserPostsFragment) object;
        }
        return object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is removed only when it is this object, so a newer fragment already cached at
        // the same position stays.
        if (fragmentCache.get(position) == object) {
            fragmentCache.remove(position);
        }
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return tabItems.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        TabItem item = tabItems.get(position);
        return item != null ? item.getTitle() : null;
    }

    /**
     * Returns -1 for a null entry, which createTabItems never adds.
     */
    public int getTabType(int position) {
        TabItem item = tabItems.get(position);
        return item != null ? item.getType() : -1;
    }

    /**
     * Types not in the list map to 0, the posts tab; for example, type 1 on another user's profile
     * returns 0.
     */
    public int getTabPosition(int type) {
        for (int i = 0; i < tabItems.size(); i++) {
            if (tabItems.get(i).getType() == type) {
                return i;
            }
        }
        return 0;
    }

    public void setEditMode(boolean edit) {
        for (PullRefreshable pullRefreshable : fragmentCache.values()) {
            // edit is passed straight through as the refresh-enabled flag.
            pullRefreshable.setRefreshEnabled(edit);
        }
    }

    public void updatePost(Post post) {
        // Does nothing until the posts tab has been created or restored.
        if(userPostsFragment == null){
            return;
        }
        userPostsFragment.addPostAtTop(post);
    }

    public class TabItem {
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
