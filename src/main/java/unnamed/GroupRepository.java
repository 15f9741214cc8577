/*
 * Adapts the IM SDK's callback calls to RxJava. Each method wraps one SDK request in
 * Observable.create, with a Callback subclass whose onSuccess shapes the result and hands it to
 * emit, while the shared Callback.onError fails the stream. getGroupInfo2 and getSelfInfos are
 * built on getGroupInfos and getSelfInfo2 rather than calling the SDK themselves. Because
 * Observable.create defers its body, no SDK request is made until subscription, and every
 * subscription makes its own request.
 */
package unnamed;

import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * The IM SDK's group calls as observables: each emits one result and completes, or fails with
 * the SDK's error description.
 */
public class GroupRepository {

    /**
     * The groups the user has joined, keyed by group id.
     */
    public static Observable<Map<String, TIMGroupBaseInfo>> getGroupList2() {
        return Observable.create(emitter -> TIMGroupManager.getInstance().getGroupList(
                new Callback<List<TIMGroupBaseInfo>>(emitter) {
                    @Override
                    public void onSuccess(List<TIMGroupBaseInfo> groups) {
                        Map<String, TIMGroupBaseInfo> map = new HashMap<>();
                        // If a group id repeats, the last entry wins.
                        for (TIMGroupBaseInfo group : groups) {
                            map.put(group.getGroupId(), group);
                        }
                        emit(emitter, map);
                    }
                }));
    }

    /**
     * The details of the given groups, keyed by group id; none for no groups (the SDK refuses an
     * empty list).
     */
    public static Observable<Map<String, TIMGroupDetailInfo>> getGroupInfos(List<String> groupIds) {
        // A null list is treated like an empty one, and either returns a ready empty map without
        // touching the SDK.
        if (groupIds == null || groupIds.isEmpty()) {
            return Observable.just(new HashMap<>());
        }
        return Observable.create(emitter -> TIMGroupManager.getInstance().getGroupInfo(groupIds,
                new Callback<List<TIMGroupDetailInfoResult>>(emitter) {
                    @Override
                    public void onSuccess(List<TIMGroupDetailInfoResult> infos) {
                        Map<String, TIMGroupDetailInfo> map = new HashMap<>();
                        for (TIMGroupDetailInfoResult info : infos) {
                            // Each result is stored under its own group id, so any id the SDK
                            // leaves out is simply missing from the map.
                            map.put(info.getGroupId(), info);
                        }
                        emit(emitter, map);
                    }
                }));
    }

    /**
     * The details of one group; fails when the SDK returns none.
     */
    public static Observable<TIMGroupDetailInfo> getGroupInfo2(String groupId) {
        // The exception thrown inside map ends the stream with an error, so subscribers see it in
        // their error path.
        return getGroupInfos(Collections.singletonList(groupId)).map(map -> {
            TIMGroupDetailInfo info = map.get(groupId);
            if (info == null) {
                throw new IllegalStateException("no group info: " + groupId);
            }
            return info;
        });
    }

    /**
     * The user's own membership in a group (role, name card, silence).
     */
    public static Observable<TIMGroupSelfInfo> getSelfInfo2(String groupId) {
        return Observable.create(emitter -> TIMGroupManager.getInstance().getSelfInfo(groupId,
                new Callback<TIMGroupSelfInfo>(emitter) {
                    @Override
                    public void onSuccess(TIMGroupSelfInfo info) {
                        emit(emitter, info);
                    }
                }));
    }

    /**
     * The user's own membership in each of the given groups, keyed by group id, fetched one group
     * after another.
     */
    public static Observable<Map<String, TIMGroupSelfInfo>> getSelfInfos(List<String> groupIds) {
        // The ids are copied first. A null list throws at this call, and an empty one yields an
        // empty map.
        return Observable.fromIterable(new ArrayList<>(groupIds))
                .concatMap(groupId -> getSelfInfo2(groupId).map(info -> new Object[]{groupId, info}))
                .toList()
                .map(pairs -> {
                    // Each info travels paired with its id, so the map can be keyed after toList;
                    // a failure for any one group fails the whole result.
                    Map<String, TIMGroupSelfInfo> map = new HashMap<>();
                    for (Object[] pair : pairs) {
                        map.put((String) pair[0], (TIMGroupSelfInfo) pair[1]);
                    }
                    return map;
                })
                .toObservable();
    }

    /**
     * Passes the SDK's member list through unchanged.
     */
    public static Observable<List<TIMGroupMemberInfo>> getGroupMembers2(String groupId) {
        return Observable.create(emitter -> TIMGroupManager.getInstance().getGroupMembers(groupId,
                new Callback<List<TIMGroupMemberInfo>>(emitter) {
                    @Override
                    public void onSuccess(List<TIMGroupMemberInfo> members) {
                        emit(emitter, members);
                    }
                }));
    }

    private static <T> void emit(ObservableEmitter<T> emitter, T value) {
        // Exactly one value is followed by completion, so downstream toList and map see a finished
        // single-item stream.
        emitter.onNext(value);
        emitter.onComplete();
    }

    private abstract static class Callback<T> implements TIMValueCallBack<T> {
        private final ObservableEmitter<?> emitter;

        Callback(ObservableEmitter<?> emitter) {
            this.emitter = emitter;
        }

        @Override
        public void onError(int code, String desc) {
            // Only the SDK's description is kept, and the numeric code is dropped.
            emitter.onError(new Throwable(desc));
        }
    }
}
