/*
 * Fills in names and avatars for the users and groups in a search result, then re-emits the same
 * SearchResult. Friend items and message-group items are merged into one stream. That stream
 * indexes each item by identify and splits the IDs into group and user lists. Once the stream
 * completes, user profiles and friend records are loaded together and applied, then group details
 * are loaded for the collected group IDs and applied. The map and lists belong to one call and are
 * shared by every lambda in the chain.
 */
package unnamed;

import com.vallenix.android.im.search.common.SearchResult;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.friendship.TIMFriend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.Observable;

/**
 * 搜索结果补充器
 * <p>
 * 对搜索到的用户和群组补充详细信息：
 * 1. 加载用户资料（头像、昵称）和好友备注
 * 2. 加载群聊详情（群名、头像）
 */
public class SearchResultEnricher {

    /**
     * 批量补充搜索结果的详情信息
     */
    public static Observable<SearchResult> enrichSearchResult(SearchResult searchResult) {
        // 搜索元素集合，按 identify 索引方便查找
        Map<String, SearchResult.SearchItem> userSearchMap = new HashMap<>();
        // 群组的集合
        List<String> groupIds = new ArrayList<>();
        // 用户的集合
        List<String> userIds = new ArrayList<>();
        // An item whose identify repeats replaces the earlier one in userSearchMap, while the ID
        // list gets the ID twice.
        return Observable.merge(
                // 合并搜索结果中的好友列表和消息分组列表
                Observable.fromIterable(searchResult.getFriendItems()),
                Observable.fromIterable(searchResult.getMessageGroupItems())
            ).map(searchObject -> {
                // 记录在集合
                userSearchMap.put(searchObject.getIdentify(), searchObject);
                // 如果元素属性是群聊的消息记录
                if (searchObject instanceof SearchResult.MessageGroup
                        && ((SearchResult.MessageGroup) searchObject).isGroup()) {
                    // 存储群聊 ID 的集合
                    groupIds.add(searchObject.getIdentify());
                } else {
                    // 存储用户 ID 的集合
                    userIds.add(searchObject.getIdentify());
                }
                // Every emission is the same userIds list. last(userIds) waits for completion and
                // still yields that list when both sources are empty, so the chain always goes on,
                // possibly with empty lists.
                return userIds;
            })
            // 取最后一次发出的用户 ID 集合，没有元素时使用 userIds
            .last(userIds)
            .toObservable()
            .flatMap(allUserIds ->
                    // 加载用户资料和好友信息，并补充到对应的搜索元素
                    Observable.zip(
                            FriendProfileLoader.loadUsersProfile(allUserIds),
                            FriendProfileLoader.loadFriendsInBatches(allUserIds),
                            (userSearchItemMap, friendMap) -> {
                                // Items without a profile keep their existing name and avatar.
                                // Otherwise the name falls back from nickname to identifier, then
                                // getDisplayName may replace it using the friend record, which may
                                // be null.
                                for (String identify : allUserIds) {
                                    SearchResult.SearchItem searchItem = userSearchMap.get(identify);
                                    TIMUserProfile userProfile = userSearchItemMap.get(identify);
                                    TIMFriend timFriend = friendMap.get(identify);
                                    if (searchItem != null && userProfile != null) {
                                        searchItem.setAvatar(userProfile.getFaceUrl());
                                        String name = userProfile.getIdentifier();
                                        if (!StringUtils2.isEmpty(userProfile.getNickName())) {
                                            name = userProfile.getNickName();
                                        }
                                        searchItem.setItemName(name);
                                        searchItem.setItemName(FriendUtils.getDisplayName(searchItem.getItemName(), timFriend));
                                    }
                                }
                                // Hands on the group IDs gathered earlier; all items were indexed
                                // before this runs, since last waited for the merged stream to
                                // complete.
                                return groupIds;
                            }
                    )
            ).flatMap(GroupRepository::getGroupInfos)
                .map(groupInfoMap -> {
                    // 遍历群聊详情 Map 集合
                    for (Map.Entry<String, TIMGroupDetailInfo> entry : groupInfoMap.entrySet()) {
                        // 获取对应的搜索元素
                        SearchResult.SearchItem searchItem = userSearchMap.get(entry.getKey());
                        // Only groups with both a search item and details are updated; the others
                        // keep what they had.
                        if (searchItem != null && entry.getValue() != null) {
                            // 记录信息
                            searchItem.setAvatar(entry.getValue().getFaceUrl());
                            searchItem.setItemName(GroupInfoUtils.getGroupName(entry.getValue()));
                        }
                    }
                    // The same SearchResult instance comes back, updated in place.
                    return searchResult;
                });
    }
}
