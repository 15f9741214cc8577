/*
 * Loads the user's relation groups with their member friends and publishes them through LiveData.
 * loadGroups fetches the group list from the server, then requests each group's friends in pages.
 * Each friend is wrapped in a C2C Conversation with name, avatar and last message. Finally one SDK
 * friend list is applied across all groups. Any error publishes an empty list, and removeGroup
 * drops a single group from the current value locally.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import io.reactivex.ObservableSource;
import com.vallenix.android.im.IMApis;
import com.vallenix.android.im.data.conversation.Conversation;
import com.vallenix.android.im.relation.conversition.RelationGroupFriend;
import com.vallenix.android.im.relation.group.RelationGroup;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.friendship.TIMFriend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import io.reactivex.Observable;

public class RelationGroupViewModel {
    private final MutableLiveData<List<RelationGroup>> groups = new MutableLiveData<>();

    public MutableLiveData<List<RelationGroup>> getGroups() {
        return groups;
    }

    public void loadGroups() {
        // flatMap runs the groups' friend loads concurrently, so the list from toList may follow
        // completion order rather than server order.
        IMApis.getApi().getRelationGroups()
                .flatMap(RelationGroupViewModel::unwrapGroups)
                .flatMap(this::loadGroupFriends)
                .toList()
                .toObservable()
                .flatMap(RelationGroupViewModel::fetchFriendProfiles)
                .subscribe(new ApiObserverNew<List<RelationGroup>>() {
                    @Override
                    public void onData(List<RelationGroup> relationGroups) {
                        groups.postValue(relationGroups);
                    }

                    @Override
                    public void handleError(Throwable throwable) {
                        // The error is not passed to the base observer's handler; the list is just
                        // emptied.
                        groups.postValue(new ArrayList<>());
                    }
                });
    }

    private static ObservableSource<RelationGroup> unwrapGroups(BaseRsp<List<RelationGroup>> rsp) throws Exception {
        return Observable.fromIterable(rsp.getData());
    }

    private ObservableSource<RelationGroup> loadGroupFriends(RelationGroup group) throws Exception {
        // Each page gets its conversations attached, then all pages' friends are collected into
        // one list. That list replaces the per-page list left on the group: 1200 friends arrive as
        // pages of 500, 500 and 200 and end as one list of 1200.
        return fetchGroupFriendPages(group)
                .map(relationGroupFriendsRsp -> attachConversations(group, relationGroupFriendsRsp).getGroupFriends())
                .collect(() -> new ArrayList<RelationGroupFriend>(), (all, friends) -> all.addAll(friends))
                .map(allFriends -> {
                    group.setGroupFriends(allFriends);
                    return group;
                })
                .toObservable();
    }

    private static RelationGroup attachConversations(RelationGroup group, BaseRsp<List<RelationGroupFriend>> rsp) throws Exception {
        for (RelationGroupFriend relationFriend : rsp.getData()) {
            // Each friend gets a Conversation built on its C2C SDK conversation, keyed by user ID.
            TIMConversation timConversation =  TIMManager.getInstance().getConversation(TIMConversationType.C2C, relationFriend.getUserId());
            Conversation conversation = new Conversation(timConversation);

            // 优先使用备注名
            String name = relationFriend.getNickName();
            if (!StringUtils2.isEmpty(relationFriend.getRemark())) {
                name = relationFriend.getRemark();
            }
            conversation.setName(name);
            conversation.setAvatarUrl(relationFriend.getAvatarUrl());
            TIMMessage lastMsg = conversation.getTimConversation().getLastMsg();
            if (lastMsg != null) {
                conversation.setLastMessage(MessageFactory.fromTimMessage(lastMsg));
                // Seconds are multiplied by 1000 to milliseconds, matching
                // ConversationListViewModel.
                conversation.setLastMessageTime(lastMsg.timestamp() * 1000);
            }
            relationFriend.setConversation(conversation);
        }
        // Holds only this page for now; loadGroupFriends overwrites it with all pages combined.
        group.setGroupFriends(rsp.getData());
        return group;
    }

    private static ObservableSource fetchFriendProfiles(List<RelationGroup> relationGroups) throws Exception {
        // The friend list is loaded once for all groups together.
        return FriendProfileLoader.loadFriendList()
                                .flatMap(friendMap -> applyFriendProfiles(relationGroups, friendMap));
    }

    private static ObservableSource applyFriendProfiles(List<RelationGroup> relationGroups, Map<String, TIMFriend> friendMap) throws Exception {
        for (RelationGroup group : relationGroups) {
            for (RelationGroupFriend friend : group.getGroupFriends()) {
                Conversation conversation = friend.getConversation();
                TIMFriend timFriend = friendMap.get(friend.getUserId());
                // Friends without a conversation or an SDK friend record keep their remark or
                // nickname.
                if (conversation != null && timFriend != null) {
                    conversation.setTeacherType(FriendUtils.getRelation(timFriend));
                    conversation.setNickColor(FriendUtils.getNickColor(timFriend));
                    // getDisplayName gets the remark-or-nickname as its base, the same way the
                    // conversation list passes nickname-or-ID.
                    conversation.setName(FriendUtils.getDisplayName(conversation.getName(), timFriend));
                }
            }
        }
        return Observable.just(relationGroups);
    }

    // 分批请求分组内的好友，每批 500 个
    private Observable<BaseRsp<List<RelationGroupFriend>>> fetchGroupFriendPages(RelationGroup group) {
        List<Observable<BaseRsp<List<RelationGroupFriend>>>> requests = new ArrayList<>();
        // With friendsCount 1200 the ranges are (0,500), (500,1000) and (1000,1200). A count of 0
        // makes no requests; the empty concat completes at once, and the group ends with an empty
        // friend list.
        int page = 500;
        for (int i = 0; i < group.getFriendsCount(); i = i + page) {
            int end = Math.min(i + page, group.getFriendsCount());
            requests.add(IMApis.getApi().getRelationGroupFriends(group.getId(), i, end));
        }
        // concat subscribes to one page after another, so pages arrive in order with one request
        // in flight per group.
        return Observable.concat(requests);
    }

    public void removeGroup(RelationGroup group) {
        // The current list is changed in place, then posted. Removal uses equals. When nothing has
        // loaded yet, an empty list is posted.
        List<RelationGroup> groupValue = groups.getValue();
        if (groupValue == null) {
            groupValue = new ArrayList<>();
        }
        groupValue.remove(group);
        groups.postValue(groupValue);
    }
}
