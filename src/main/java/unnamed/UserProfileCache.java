/*
 * Caches user profiles by user ID in memory, from two sources: the peers of one-to-one
 * conversations and the members of every group. The singleton loads both when it is created and
 * again whenever the conversation refresh manager fires. It loads a single group's members when a
 * join tip arrives. Each load asks only for IDs not already cached. getUserProfile reads the map
 * and gives null for users not yet loaded.
 */
package unnamed;

import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.retrofit.observer.BaseObserver;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserProfile;

import java.util.HashMap;
import java.util.Map;
import io.reactivex.Observable;

public class UserProfileCache implements GroupTipsListener, ConversationRefreshListener {

    private static UserProfileCache instance;

    private Map<String, TIMUserProfile> userProfiles = new HashMap<>();

    public static UserProfileCache getInstance() {
        if (instance == null) {
            synchronized (UserProfileCache.class) {
                if (instance == null) {
                    instance = new UserProfileCache();
                }
            }
        }

        return instance;
    }

    /**
     * Because the constructor registers both listeners and starts loading, the first getInstance
     * call already sends requests.
     */
    private UserProfileCache() {
        ConversationRefreshManager.getInstance().addListener(this);
        GroupEventManager.getInstance().addListener(this);
        refresh();
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onJoin(TIMGroupTipsElem tipsElem) {
        // Only the joined group's members are loaded. Nothing is removed from the cache here.
        loadGroupMembers(tipsElem.getGroupId());
    }

    /**
     * 刷新资料。
     */
    public void refresh() {
        loadConversationProfiles();
        loadAllGroupProfiles();
    }

    /**
     * 加载会话资料。
     */
    public void loadConversationProfiles() {
        // The cached-ID filter runs when this stream is subscribed. If every C2C peer is already
        // cached, the loader is still called with an empty list.
        Observable.fromIterable(TIMManager.getInstance().getConversationList())
        .filter(timConversation -> timConversation.getType() == TIMConversationType.C2C && !userProfiles.containsKey(timConversation.getPeer()))
        .map(timConversation -> timConversation.getPeer())
        .toList()
        .toObservable()
        .flatMap(strings -> FriendProfileLoader.loadUsersProfileWithOption(strings, true))
        .subscribe(new ApiObserverNew<Map<String, TIMUserProfile>>() {
            @Override
            public void onData(Map<String, TIMUserProfile> stringTIMUserProfileMap) {
                userProfiles.putAll(stringTIMUserProfileMap);
            }
        });
    }

    /**
     * 加载群成员的资料。
     *
     * @param groupId - 指定群ID
     */
    public void loadGroupMembers(String groupId) {
        fetchMemberProfiles(groupId)
        .subscribe(new ApiObserverNew<Map<String, TIMUserProfile>>() {
            @Override
            public void onData(Map<String, TIMUserProfile> profileMap) {
                userProfiles.putAll(profileMap);
            }

            @Override
            public void handleError(Throwable e) {

            }
        });
    }

    /**
     * 加载所有群的成员资料。
     */
    public void loadAllGroupProfiles() {
        // Groups are fetched at the same time, and each group's map is merged when it arrives. An
        // error in one group ends the stream, so groups not yet merged are skipped, and the error
        // is ignored.
        GroupRepository.getGroupList2()
        .map(Map::keySet)
        .flatMap(groupIds -> Observable.fromIterable(groupIds))
        .flatMap(groupId -> fetchMemberProfiles(groupId))
        .subscribe(new BaseObserver<Map<String, TIMUserProfile>>() {
            @Override
            protected void onData(Map<String, TIMUserProfile> data) {
                userProfiles.putAll(data);
            }

            @Override
            public void handleError(int code, Throwable e) {

            }
        });
    }

    private Observable<Map<String, TIMUserProfile>> fetchMemberProfiles(String groupId) {
        // Only members missing from the cache when the member list arrives are requested.
        return GroupRepository.getGroupMembers2(groupId)
            .flatMap(memberInfos1 -> Observable.fromIterable(memberInfos1))
            .map(memberInfo -> memberInfo.getUser())
            .filter(user -> !userProfiles.containsKey(user))
            .toList()
            .toObservable()
            .flatMap(users -> FriendProfileLoader.loadUsersProfile(users));
    }

    /**
     * 获取用户的资料。
     *
     * @param identify - 用户ID
     * @return - 用户资料，可能为null
     */
    public TIMUserProfile getUserProfile(String identify) {
        // Returns null for unknown users and for users not loaded yet.
        return userProfiles.get(identify);
    }

    /**
     * 释放所有资源。等价于销毁当前类。
     */
    public void release() {
        // Clears the cache, unregisters both listeners and drops the singleton. The next
        // getInstance builds a new cache, which loads again.
        if (instance == null) {
            return;
        }
        userProfiles.clear();
        ConversationRefreshManager.getInstance().removeListener(this);
        GroupEventManager.getInstance().removeListener(this);
        instance = null;
    }
}
