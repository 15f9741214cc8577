/*
 * Keeps an in-memory list of the user's groups and answers lookups by group ID. Each entry pairs
 * the group's detail info with the user's own membership info. A load fetches the group ID map,
 * splits the IDs into batches of 50, fetches detail info and then self info for each batch,
 * gathers all batches and replaces the list in one step. The manager registers with the group
 * event manager in its constructor and reloads on join, quit and kick tips. Lookups scan the list
 * in order and return a default when the ID is absent or nothing has loaded yet.
 */
package unnamed;

import io.reactivex.ObservableSource;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import io.reactivex.Observable;

/**
 * 包含群列表和提供群组 info 的地方
 */
public class GroupInfoManager implements GroupTipsListener {
    private final static int BATCH_SIZE = 50;

    private final List<GroupItem> groups = new ArrayList<>();

    /**
     * This is true until the first full load is stored, and only storeGroups sets it, to false.
     */
    private boolean needsRefresh = true;

    private static GroupInfoManager instance;

    /**
     * The method itself holds the class lock, so the inner check runs under that same lock.
     */
    public static synchronized GroupInfoManager getInstance() {
        if (instance == null) {
            synchronized (GroupInfoManager.class) {
                if (instance == null) {
                    instance = new GroupInfoManager();
                }
            }
        }

        return instance;
    }

    private GroupInfoManager() {
        // The listener is added when getInstance first creates the manager, and release removes
        // it.
        GroupEventManager.getInstance().addListener(this);
    }

    @Override
    public void onJoin(TIMGroupTipsElem tipsElem) {
        refresh();
    }

    @Override
    public void onQuit(TIMGroupTipsElem tipsElem) {
        refresh();
    }

    @Override
    public void onKick(TIMGroupTipsElem tipsElem) {
        refresh();
    }

    public void refresh() {
        // Neither the result nor errors are observed here. Callers that need to know when loading
        // is done use observeGroups.
        fetchGroups().subscribe();
    }

    /**
     * While no load has been stored, this returns a new fetch, which does nothing until it is
     * subscribed. After that it emits true at once with no request, and later changes arrive only
     * through refresh.
     */
    public Observable<Boolean> observeGroups() {
        if (needsRefresh) {
            return fetchGroups();
        }
        return Observable.just(true);
    }

    /**
     * Query the group list, group info and my group info, then store them.
     *
     * @return an Observable which emits true once the groups are stored
     */
    private Observable<Boolean> fetchGroups() {
        // Batches run at the same time, so toList collects their maps in the order they finish.
        // storeGroups runs once, after every batch is done. If any batch fails, nothing is stored
        // and the old list stays.
        return GroupRepository.getGroupList2()
                .flatMap(GroupInfoManager::splitIntoBatches)
                .flatMap(groupIds -> fetchGroupsByIds(groupIds))
                .toList()
                .toObservable()
                .map(this::storeGroups);
    }

    private static ObservableSource<List<String>> splitIntoBatches(Map groupInfos) throws Exception {
        List<String> groupIds = new ArrayList<>(groupInfos.keySet());
        List<List<String>> batches = new ArrayList<>();
        // For example, with 120 IDs, i = 0, 1 and 2 give [0,50), [50,100) and [100,120), and i = 3
        // stops because 150 ≥ 120. An empty map gives no batches, so an empty list is stored.
        for (int i = 0; i *  BATCH_SIZE < groupIds.size(); i++) {
            batches.add(groupIds.subList(i *  BATCH_SIZE, Math.min((i + 1) *  BATCH_SIZE, groupIds.size())));
        }

        return Observable.fromIterable(batches);
    }

    private Boolean storeGroups(List<Map<String, GroupItem>> batchedGroupInfos) throws Exception {
        // The list is cleared and refilled in the same step, so lookups see either the old list or
        // the new one.
        needsRefresh = false;
        groups.clear();
        // The loop variable has the same name as the field, which is why the field is written as
        // this.groups.
        for (Map<String, GroupItem> groups : batchedGroupInfos) {
            this.groups.addAll(groups.values());
        }
        return true;
    }

    private Observable<Map<String, GroupItem>> fetchGroupsByIds(List<String> groupIdBatch) {
        return GroupRepository.getGroupInfos(groupIdBatch)
                .map(GroupInfoManager::toGroupItems)
                .flatMap(GroupInfoManager::fetchSelfInfo);
    }

    /**
     * The raw map must have String group IDs as keys and TIMGroupDetailInfo values. Any other type
     * throws ClassCastException inside the stream, which fails that batch.
     */
    private static Map<String, GroupItem> toGroupItems(Map rawGroupInfos) throws Exception {
        Map<String, GroupItem> groupInfos = new HashMap<>();
        for (Map.Entry infoEntry : (Set<Map.Entry>) rawGroupInfos.entrySet()) {
            groupInfos.put((String) infoEntry.getKey(), new GroupItem((TIMGroupDetailInfo) infoEntry.getValue()));
        }
        return groupInfos;
    }

    private static ObservableSource<Map<String, GroupItem>> fetchSelfInfo(Map<String, GroupItem> groupInfos) throws Exception {
        // Self info is attached by matching group ID. A group with no matching self-info entry
        // keeps selfInfo unset.
        return GroupRepository.getSelfInfos(new ArrayList(groupInfos.keySet()))
                .map(selfInfos -> {
                    for (Map.Entry selfInfoEntry: (Set<Map.Entry>) ((Map) selfInfos).entrySet()) {
                        GroupItem groupItem = groupInfos.get(selfInfoEntry.getKey());
                        TIMGroupSelfInfo selfInfo = (TIMGroupSelfInfo) selfInfoEntry.getValue();
                        groupItem.setSelfInfo(selfInfo);
                    }
                    return groupInfos;
                });
    }

    /**
     * Check whether the current user is still in this group
     *
     * @param groupId - group ID to check
     * @return true for in, false for not.
     */
    public boolean isInGroup(String groupId) {
        for (GroupItem groupItem : groups) {
            if (groupItem.getDetailInfo().getGroupId().equals(groupId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 when the group is not in the list.
     */
    public int getRole(String identify) {
        for (GroupItem groupItem: groups) {
            if (groupItem.getDetailInfo().getGroupId().equals(identify)) {
                return groupItem.getRole();
            }
        }
        return 0;
    }

    /**
     * Returns NotReceive when the group is not in the list.
     */
    public TIMGroupReceiveMessageOpt getRecvOpt(String identify) {
        for (GroupItem groupItem: groups) {
            if (groupItem.getDetailInfo().getGroupId().equals(identify)) {
                return groupItem.getRecvOpt();
            }
        }
        return TIMGroupReceiveMessageOpt.NotReceive;
    }

    /**
     * 获取群聊名称。
     */
    public String getGroupName(String groupId) {
        for (GroupItem groupItem : groups) {
            if (groupItem.getDetailInfo().getGroupId().equals(groupId)) {
                return GroupInfoUtils.getGroupName(groupItem.getDetailInfo());
            }
        }
        // Returns an empty string when the group is not in the list.
        return "";
    }

    /**
     * Fetches one group again and replaces its entry in place by ID, or appends it if the ID is
     * absent. If the response does not contain the ID, the list is unchanged. needsRefresh is not
     * touched.
     */
    public void refreshGroup(final String groupId) {
        fetchGroupsByIds(Collections.singletonList(groupId)).subscribe(new ApiObserverNew<Map<String, GroupItem>>() {
            @Override
            public void onData(Map<String, GroupItem> groupItemMap) {
                if (groupItemMap.containsKey(groupId)) {
                    for (int i = 0; i < groups.size(); i++) {
                        if (groups.get(i).getIdentify().equals(groupId)) {
                            groups.set(i, groupItemMap.get(groupId));
                            return;
                        }
                    }
                    groups.add(groupItemMap.get(groupId));
                }
            }
        });
    }

    /**
     * Clears the list, unregisters the listener and drops the singleton. The next getInstance then
     * builds a new manager, which registers again and loads on its first observeGroups call.
     */
    public void release() {
        if (instance == null) {
            return;
        }
        groups.clear();
        GroupEventManager.getInstance().removeListener(this);
        instance = null;
    }
}
