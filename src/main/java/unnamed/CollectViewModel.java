/*
 * Tracks which questions are collected, holding one boolean per question id in the inherited cache
 * and the collected ids in a separate set. fetchCollectedIds loads the states once and then
 * answers from the set; collect2 and uncollect2 update the cache before the server call and
 * confirm or revert it when the call finishes.
 */
package unnamed;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.question.common.Api;
import com.vallenix.android.question.common.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.ResponseBody;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class CollectViewModel extends CachedDataViewModel<Long, Boolean> {

    private final Set<Long> collectedIds = new HashSet<>();
    private volatile boolean loaded;

    public Observable<Set<Long>> fetchCollectedIds(List<Long> keys) {
        // After the first load the same set is returned without a request, including changes made
        // by later collect and uncollect calls.
        if (loaded) {
            return Observable.just(collectedIds);
        }
        // Every requested key is stored in the cache, not only the collected ones; an empty map
        // stores nothing but still marks the set as loaded.
        return fetchData(keys).map(map -> {
            if (CollectionUtils2.isNotEmpty(map)) {
                for (Long id : keys) {
                    Boolean isCollected = map.get(id);
                    putValue(id, isCollected);
                    if (isCollected) {
                        collectedIds.add(id);
                    }
                }
            }
            loaded = true;
            return collectedIds;
        });
    }

    @Override
    public Observable<Map<Long, Boolean>> fetchData(List<Long> keys) {
        return ApiServiceFactory.getInstance()
            .createService(Api.buildBaseUrl(apiPrefix), Api.class)
            .collectStates(IdListUtils.joinIds(keys)).map(ids -> {
                // The server returns only collected ids, so every key starts false and returned
                // ids are switched on: keys [1, 2, 3] with a reply of [2] give {1=false, 2=true,
                // 3=false}.
                Map<Long, Boolean> map = new HashMap<>();
                for (Long id : keys) {
                    map.put(id, false);
                }
                if (CollectionUtils2.isEmpty(ids)) {
                    return map;
                }
                for (Long id : ids) {
                    map.put(id, true);
                }
                return map;
            });
    }

    public void collect2(long questionId) {
        // Observers of this question's live data see the new state before the server answers.
        putValue(questionId, true);
        ApiServiceFactory.getInstance()
                .createService(Api.buildBaseUrl(apiPrefix), Api.class)
                .collect(questionId)
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .subscribe(
                (ResponseBody body) -> {
                    onCollectSuccess(questionId, body);
                },
                (Throwable throwable) -> {
                    onCollectError(questionId, throwable);
                });
    }

    private void onCollectSuccess(long questionId, ResponseBody result) throws Exception {
        putValue(questionId, true);
        collectedIds.add(questionId);
    }

    private void onCollectError(long questionId, Throwable throwable) throws Exception {
        // Shows a failure toast and sets the cache back to not collected; the id set was not
        // changed yet, so nothing there needs undoing.
        ToastUtils.showShort(R.string.save_fail);
        putValue(questionId, false);
    }

    public void uncollect2(long questionId) {
        // Mirror of collect2: the cache shows not collected right away, and a failure sets it back
        // to collected.
        putValue(questionId, false);
        ApiServiceFactory.getInstance()
                .createService(Api.buildBaseUrl(apiPrefix), Api.class)
                .uncollect(questionId)
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .subscribe(
                (ResponseBody body) -> {
                    onUncollectSuccess(questionId, body);
                },
                (Throwable throwable) -> {
                    onUncollectError(questionId, throwable);
                });
    }

    private void onUncollectSuccess(long questionId, ResponseBody result) throws Exception {
        putValue(questionId, false);
        collectedIds.remove(questionId);
    }

    private void onUncollectError(long questionId, Throwable throwable) throws Exception {
        ToastUtils.showShort(R.string.save_fail);
        putValue(questionId, true);
    }
}
