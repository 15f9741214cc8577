package com.vallenix.android.kyzz.api.friend;

import com.vallenix.android.common.network.api.AbsGetIntArrayApi;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.datasource.PrefStore;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.ParamForm;

/**
 * The ids of the user's friends new since the friend list was last seen; kept with the time of
 * the check. afterSuccess tells whether there are any, and whether some were not known before.
 */
public abstract class ListFriendNewIdsAndSaveApi extends AbsGetIntArrayApi<ParamForm> {

    private final PrefStore prefStore;
    private final long timestamp;
    private final Set<Integer> prevIds;

    public ListFriendNewIdsAndSaveApi(PrefStore prefStore, long timestamp, Set<Integer> prevIds) {
        super(CourseSetUrl.friendNewIdsUrl(), new ParamForm());
        this.prefStore = prefStore;
        this.timestamp = timestamp;
        this.prevIds = prevIds;
    }

    @Override
    protected void onSuccess(List<Integer> ids) {
        super.onSuccess(ids);
        Set<Integer> newIds = new HashSet<Integer>(ids);
        prefStore.setFriendNewIds(newIds);
        prefStore.setFriendNewIdsLastCheckTime(timestamp);
        afterSuccess(!newIds.isEmpty(), prevIds == null || !prevIds.containsAll(newIds));
    }

    public abstract void afterSuccess(boolean hasFriend, boolean hasNewId);

    @Override
    protected String apiName() {
        return ListFriendNewIdsAndSaveApi.class.getSimpleName();
    }
}
