/*
 * Reuses AtUsersAdapter with its two section titles replaced by fixed Chinese labels meaning "my
 * follows" and "all users".
 */
package unnamed;

import com.vallenix.android.moment.post.homepage.UserMainPageInfo;

public class UserMainPageFollowTab extends AtUsersAdapter {
    public UserMainPageFollowTab(AdapterConfig callback, Callback2<UserMainPageInfo, Boolean> callback2) {
        super(callback, callback2);
    }

    @Override
    protected String recentContactsTitle() {
        return "我的关注";
    }

    @Override
    protected String friendsTitle() {
        return "全部用户";
    }
}
