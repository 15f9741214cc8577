/*
 * Builds the sorted list of conversations for a chat list and publishes it through LiveData.
 * loadConversations takes the IM SDK's local conversation list, keeps the C2C and group ones, and
 * keys them by peer ID. It then passes that one map through loadFriendProfiles and
 * loadGroupProfiles, which fill in names, avatars and visibility in place. Only conversations
 * flagged as shown survive, and they are sorted newest first. Every refresh and every group join,
 * quit or kick event reruns the whole pipeline. registerListeners and unregisterListeners must be
 * called in pairs, and any failure publishes an empty list.
 */
package unnamed;

import io.reactivex.ObservableSource;
import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.im.IMApis;
import com.vallenix.android.im.data.conversation.Conversation;
import com.vallenix.android.im.data.group.ImUserGroupSummary;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.friendship.TIMFriend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class ConversationListViewModel implements GroupTipsListener, ConversationRefreshListener {
    /**
     * Holds the last published list; values come from postValue, so observers receive them on the
     * main thread.
     */
    private final MutableLiveData<List<Conversation>> conversations = new MutableLiveData<>();

    public MutableLiveData<List<Conversation>> getConversations() {
        return conversations;
    }

    public void loadConversations() {
        // toMap keys by peer, so if two conversations share a peer ID, the later one replaces the
        // earlier. Both profile stages call setShow on every C2C and group conversation. The
        // isShow filter therefore drops those whose profile or group details could not be loaded.
        // Sorting happens only after both stages, because names and visibility are filled in
        // there.
        Observable.fromIterable(TIMManager.getInstance().getConversationList())
                .filter(timConversation -> isC2COrGroup(timConversation))
                .map(timConversation -> toConversation(timConversation))
                .toMap(Conversation::getPeer)
                .toObservable()
                .flatMap(this::loadFriendProfiles)
                .flatMap(this::loadGroupProfiles)
                .flatMap(ConversationListViewModel::valuesAsFlow)
                .filter(Conversation::isShow)
                .toSortedList((conversation1, conversation2) -> compareByLastTime(conversation1, conversation2))
                .toObservable()
                .subscribe(new ApiObserverNew<List<Conversation>>() {
                    @Override
                    public void onData(List<Conversation> conversationList) {
                        // The list is posted first and its peers are logged afterwards.
                        conversations.postValue(conversationList);
                        logConversationPeers(conversationList);
                    }
                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        // On failure an empty list replaces the previous one, so observers see no
                        // conversations rather than stale ones.
                        conversations.postValue(new ArrayList<>());
                        ImLogger.logConversationListFailure(e.getMessage());
                    }
                });
    }

    /**
     * Conversations of any other type are dropped before any profile lookup.
     */
    private static boolean isC2COrGroup(TIMConversation timConversation) throws Exception {
        return timConversation.getType() == TIMConversationType.C2C
                || timConversation.getType() == TIMConversationType.Group;
    }

    private static Conversation toConversation(TIMConversation timConversation) throws Exception {
        // Without a last message, the time stays at Conversation's default. With one, timestamp()
        // is multiplied by 1000 so that sorting and formatTime work in milliseconds.
        Conversation conversation = new Conversation(timConversation);
        TIMMessage lastMsg = timConversation.getLastMsg();
        if (lastMsg != null) {
            conversation.setLastMessage(MessageFactory.fromTimMessage(lastMsg));
            conversation.setLastMessageTime(lastMsg.timestamp() * 1000);
        }
        return conversation;
    }

    private static ObservableSource<Conversation> valuesAsFlow(Map<String, Conversation> map) throws Exception {
        return Observable.fromIterable(map.values());
    }

    // 按最后一条消息时间倒序
    private static int compareByLastTime(Conversation c1, Conversation c2) {
        // Nulls sort before everything else.
        if (c1 == null && c2 == null) {
            return 0;
        }
        if (c1 == null) {
            return -1;
        }
        if (c2 == null) {
            return 1;
        }
        // The arguments are swapped so the order is descending: with times 5000 and 9000, the
        // conversation at 9000 comes first.
        return Long.compare(c2.getLastMessageTime(), c1.getLastMessageTime());
    }

    /**
     * Collects the C2C peer IDs into a single list, which may be empty. The map emitted downstream
     * is the same instance, updated in place.
     */
    private Observable<Map<String, Conversation>> loadFriendProfiles(Map<String, Conversation> conversationMap) {
        return Observable.fromIterable(conversationMap.values())
                .filter(Conversation::isC2C)
                .map(Conversation::getPeer)
                .toList()
                .toObservable()
                .flatMap(userIds -> zipFriendProfiles(conversationMap, userIds));
    }

    private static ObservableSource zipFriendProfiles(Map conversationMap, List userIds) throws Exception {
        // zip waits for both the profile lookup and the batched friend lookup and pairs their
        // first emissions. An error in either one fails the whole load and ends in handleError.
        return Observable.zip(FriendProfileLoader.loadUsersProfileWithOption(userIds, true),
                FriendProfileLoader.loadFriendsInBatches(userIds),
                (Object profileMap, Object friendMap) -> applyFriendInfo(userIds, conversationMap, (Map) profileMap, (Map) friendMap));
    }

    private static Map applyFriendInfo(List userIds, Map conversationMap, Map profileMap, Map friendMap) throws Exception {
        // A user with a profile is shown. Their name falls back from nickname to user ID, then
        // getDisplayName may replace it using the friend record, which is null for users missing
        // from friendMap. A user without a profile is hidden.
        for (String userId : (List<String>) userIds) {
            Conversation conversation = (Conversation) conversationMap.get(userId);
            TIMUserProfile userProfile = (TIMUserProfile) profileMap.get(userId);
            TIMFriend timFriend = (TIMFriend) friendMap.get(userId);
            if (userProfile != null) {
                conversation.setShow(true);
                String name = userId;
                if (!StringUtils2.isEmpty(userProfile.getNickName())) {
                    name = userProfile.getNickName();
                }
                conversation.setName(name);
                conversation.setName(FriendUtils.getDisplayName(conversation.getName(), timFriend));
                conversation.setAvatarUrl(userProfile.getFaceUrl());
                conversation.setTeacherType(FriendUtils.getRelation(timFriend));
                conversation.setNickColor(FriendUtils.getNickColor(timFriend));
            } else {
                conversation.setShow(false);
            }
        }
        return conversationMap;
    }

    private Observable<Map<String, Conversation>> loadGroupProfiles(Map<String, Conversation> conversationMap) {
        // Same pattern as loadFriendProfiles, but for group peers.
        return Observable.fromIterable(conversationMap.values())
                .filter(Conversation::isGroup)
                .map(Conversation::getPeer)
                .toList()
                .toObservable()
                .flatMap(groupIds -> zipGroupInfo(conversationMap, groupIds));
    }

    private static ObservableSource zipGroupInfo(Map conversationMap, List groupIds) throws Exception {
        // Combines the SDK group details with the server's per-group summaries, re-keyed by group
        // ID; if an ID repeats, toMap keeps the last summary.
        return Observable.zip(GroupRepository.getGroupInfos(groupIds),
                IMApis.getApi().getUserGroupSummaries()
                        .map(BaseRsp::getData)
                        .flatMap(Observable::fromIterable)
                        .toMap(ImUserGroupSummary::getGroupId)
                        .toObservable(),
                (Object infoMap, Object summaryMap) -> applyGroupInfo(groupIds, conversationMap, (Map) infoMap, (Map) summaryMap));
    }

    private static Map applyGroupInfo(List groupIds, Map convMap, Map groupInfoMap, Map groupSummaryMap) throws Exception {
        for (String groupId : (List<String>) groupIds) {
            Conversation conversation = (Conversation) convMap.get(groupId);
            TIMGroupDetailInfo timGroupDetailInfo = (TIMGroupDetailInfo) groupInfoMap.get(groupId);
            ImUserGroupSummary summary = (ImUserGroupSummary) groupSummaryMap.get(groupId);
            // A group without details is hidden. A missing summary, or an unread count of zero,
            // leaves hasUnreadAtMe false, so buildPreview adds no @ prefix.
            if (timGroupDetailInfo != null) {
                conversation.setShow(GroupInfoUtils.isShownInConversations(timGroupDetailInfo));
                conversation.setName(GroupInfoUtils.getGroupName(timGroupDetailInfo));
                conversation.setAvatarUrl(timGroupDetailInfo.getFaceUrl());
                conversation.setHasUnreadAtMe(summary != null && summary.getUnreadAtMeMessageCount() > 0);
            } else {
                conversation.setShow(false);
            }
        }
        return convMap;
    }

    @Override
    public void onRefresh() {
        loadConversations();
    }

    @Override
    public void onRefreshConversation(List<TIMConversation> conversationList) {
        // The changed conversations passed in are ignored; the whole list is rebuilt instead.
        loadConversations();
    }

    @Override
    public void onJoin(TIMGroupTipsElem tips) {
        loadConversations();
    }

    @Override
    public void onQuit(TIMGroupTipsElem tips) {
        loadConversations();
    }

    @Override
    public void onKick(TIMGroupTipsElem tips) {
        loadConversations();
    }

    public void registerListeners() {
        // Both managers keep a reference to this instance until unregisterListeners removes it.
        ConversationRefreshManager.getInstance().addListener(this);
        GroupEventManager.getInstance().addListener(this);
    }

    public void unregisterListeners() {
        ConversationRefreshManager.getInstance().removeListener(this);
        GroupEventManager.getInstance().removeListener(this);
    }

    private void logConversationPeers(List<Conversation> conversationList) {
        StringBuilder sb = new StringBuilder();
        for (Conversation conv : conversationList) {
            // The separator goes before every peer except the first, so peers a, b, c log as
            // "a-b-c".
            if (!StringUtils2.isEmpty(sb.toString())) {
                sb.append("-");
            }
            sb.append(conv.getPeer());
        }
        ImLogger.logConversationListSuccess(conversationList.size(), sb.toString());
    }
}
