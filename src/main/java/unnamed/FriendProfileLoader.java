/*
 * Wraps the IM SDK's callback-based friendship queries in RxJava Observables; each emits one value
 * and then completes when its SDK callback fires. The self-profile query signals failure with
 * onError. The user-profile and friend queries turn failure into an empty map, so their
 * subscribers cannot tell an error from an empty result. Results are keyed by identifier through
 * MapBuilder.indexBy. loadFriendsInBatches splits ids into groups of 100, queries each group and
 * merges every result into one map.
 */
package unnamed;

import io.reactivex.ObservableEmitter;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.friendship.TIMFriendGetResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import io.reactivex.Observable;

public class FriendProfileLoader {
    /**
     * The SDK call starts only when the Observable is subscribed, and runs again for every new
     * subscriber.
     */
    public static Observable<TIMUserProfile> loadSelfProfile() {
        return Observable.<TIMUserProfile>create(emitter -> fetchSelfProfile(emitter)) ;
    }

    private static void fetchSelfProfile(final ObservableEmitter<TIMUserProfile> emitter) throws Exception {
        TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onError(int code, String desc) {
                // Once onError is delivered the emitter stops passing events on, so the onComplete
                // that follows has no effect.
                emitter.onError(new Throwable(desc));
                emitter.onComplete();
            }

            @Override
            public void onSuccess(TIMUserProfile timUserProfile) {
                handleProfile(timUserProfile);
            }

            public void handleProfile(TIMUserProfile result) {
                emitter.onNext(result);
                emitter.onComplete();
            }
        });
    }

    public static Observable<Map<String, TIMUserProfile>> loadUsersProfile(List<String> users) {
        return loadUsersProfileWithOption(users, false);
    }

    /**
     * forceUpdate goes straight to the SDK's getUsersProfile; loadUsersProfile always passes
     * false.
     */
    public static Observable<Map<String, TIMUserProfile>> loadUsersProfileWithOption(List<String> users, boolean forceUpdate) {
        return Observable.<Map<String, TIMUserProfile>>create(emitter -> fetchUsersProfile(users, forceUpdate, emitter));
    }

    private static void fetchUsersProfile(List users, boolean forceUpdate, final ObservableEmitter<Map<String, TIMUserProfile>> emitter) throws Exception {
        TIMFriendshipManager.getInstance().getUsersProfile(users, forceUpdate, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                // An error becomes an empty map instead of an error signal, so a zip or flatMap
                // chain built on this keeps running.
                emitter.onNext(new HashMap<>());
                emitter.onComplete();
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                handleProfiles(timUserProfiles);
            }

            public void handleProfiles(List<TIMUserProfile> profiles) {
                emitter.onNext(MapBuilder.indexBy(profiles, TIMUserProfile::getIdentifier));
                emitter.onComplete();
            }
        });
    }


    /**
     * Same pattern as the profile queries: the full friend list is indexed by identifier, and an
     * error yields an empty map.
     */
    private static void fetchFriendList(final ObservableEmitter<Map<String, TIMFriend>> emitter) throws Exception {
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMFriend>>() {
            @Override
            public void onError(int i, String s) {
                emitter.onNext(new HashMap<>());
                emitter.onComplete();
            }

            @Override
            public void onSuccess(List<TIMFriend> timFriends) {
                handleFriends(timFriends);
            }

            public void handleFriends(List<TIMFriend> friends) {
                emitter.onNext(MapBuilder.indexBy(friends, TIMFriend::getIdentifier));
                emitter.onComplete();
            }
        });
    }

    public static Observable<Map<String, TIMFriend>> loadFriendList() {
        return Observable.<Map<String, TIMFriend>>create(emitter -> fetchFriendList(emitter));
    }

    /**
     * Each batch is a copy of up to 100 consecutive ids. For example, 250 ids give ceil(2.5) = 3
     * batches: 0–99, 100–199 and 200–249. An empty list gives no batches, so toList emits an empty
     * list and the result is the empty map.
     */
    public static Observable<Map<String, TIMFriend>> loadFriendsInBatches(List<String> allIds) {
        int totalBatches = (int) Math.ceil(allIds.size() / 100.0f);
        LinkedList<List<String>> batches = new LinkedList<>();
        for (int i = 0; i < totalBatches; i++) {
            int start = i * 100;
            int end = Math.min((i + 1) * 100, allIds.size());
            batches.add(new ArrayList<>(allIds.subList(start, end)));
        }
        // Shared accumulator created once per call. Each batch result is put into it as it
        // arrives, and this same map is emitted at the end. Resubscribing to the returned
        // Observable adds into this same map again.
        final Map<String, TIMFriend> friendsList = new HashMap<>();

        // flatMap delivers batch results one at a time, so the putAll calls do not overlap. toList
        // waits for every batch before resultMap runs. An id returned by several batches keeps the
        // value from the batch that arrived last.
        return Observable.fromIterable(batches)
                .flatMap(batch -> fetchFriendsBatch(batch))
                .map(eachResult -> mergeMaps(friendsList, eachResult))
                .toList()
                .toObservable().map(results -> resultMap(friendsList, results));
    }


    /**
     * The useful effect is putAll into destMap; the true is returned only so map has an element to
     * pass on to toList.
     */
    private static Boolean mergeMaps(Map<String, TIMFriend> destMap, Map<String, TIMFriend> eachResult) throws Exception {
        destMap.putAll(eachResult);
        return true;
    }

    /**
     * 根据好友id单批次拉取好友资料, 批次最大是100
     */
    private static Observable<Map<String, TIMFriend>> fetchFriendsBatch(List<String> batch) {
        // Ids past the 100th are dropped. Batches built by loadFriendsInBatches never exceed 100,
        // so nothing is lost on that path.
        List<String> taken;
        if (batch.size() > 100) {
            taken = batch.subList(0, 100);
        } else {
            taken = batch;
        }
        return Observable.<Map<String, TIMFriend>>create(emitter -> fetchFriendsByIds(taken, emitter));
    }

    private static void fetchFriendsByIds(List taken, final ObservableEmitter<Map<String, TIMFriend>> emitter) throws Exception {
        TIMFriendshipManager.getInstance().getFriendList(taken, new TIMValueCallBack<List<TIMFriendGetResult>>() {
            @Override
            public void onError(int i, String s) {
                emitter.onNext(new HashMap<>());
                emitter.onComplete();
            }

            @Override
            public void onSuccess(List<TIMFriendGetResult> timFriendGetResults) {
                handleFriendResults(timFriendGetResults);
            }

            public void handleFriendResults(List<TIMFriendGetResult> results) {
                List<TIMFriend> friends = new ArrayList<>();
                for (TIMFriendGetResult result : results) {
                    // Entries without a TIMFriend are skipped, so their ids are absent from the
                    // emitted map.
                    if (result != null  && result.getTimFriend() != null ) {
                        friends.add(result.getTimFriend());
                    }
                }
                emitter.onNext(MapBuilder.indexBy(friends, TIMFriend::getIdentifier));
                emitter.onComplete();
            }
        });
    }

    /**
     * Ignores the list of trues from mergeMaps and returns the map that every batch has been
     * merged into.
     */
    private static Map<String, TIMFriend> resultMap(Map<String, TIMFriend> destMap, List<Boolean> results) throws Exception{
        return destMap;
    }
}
