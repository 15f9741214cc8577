/*
 * Caches picture-search status lists per image hash in a process-wide singleton and answers status
 * requests for one course. fetchStatus answers from the cache when it can. Otherwise it requests
 * every status for the hash, stores the list, and looks the course up again. The callback runs
 * only when a matching status exists, so a miss or a failed request never calls it.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.vallenix.android.module.ti.model.SearchStatus;
import com.vallenix.android.module.ti.net.ApiPicSearch;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchStatusManager {
    private static SearchStatusManager instance;
    /**
     * key: imageHash
     * value: search status for each tiCourse with image hash
     */
    private Map<String, List<SearchStatus>> searchStatusCache;

    private SearchStatusManager() {
        searchStatusCache = new HashMap<>();
    }

    public static SearchStatusManager getInstance() {
        // Created lazily on the first call; the lock is taken only while the instance is still
        // null.
        if (instance == null) {
            synchronized (SearchStatusManager.class) {
                if (instance == null) {
                    instance = new SearchStatusManager();
                }
            }
        }

        return instance;
    }

    private void putStatus(@NonNull String imageHash, List<SearchStatus> status) {
        // A later response for the same hash replaces the whole list, and a null list is stored as
        // well.
        searchStatusCache.put(imageHash, status);
    }

    private SearchStatus findStatus(@NonNull String imageHash, @NonNull String tiCourse) {
        // Returns null when the hash is unknown, its list is null, or no entry's course equals
        // tiCourse; otherwise the first match wins.
        if (searchStatusCache.containsKey(imageHash)) {
            List<SearchStatus> statuses = searchStatusCache.get(imageHash);
            if (statuses == null) {
                return null;
            }

            for (SearchStatus status : statuses) {
                if (status.tiCourse.equals(tiCourse)) {
                    return status;
                }
            }
        }

        return null;
    }

    public void fetchStatus(Fragment fragment, final String imageHash, final String tiCourse, final StatusCallback callback) {
        SearchStatus status = findStatus(imageHash, tiCourse);

        if (status != null) {
            callback.onResult(status);
            return;
        }

        // The request is made by hash alone and the response is stored whole, so lookups for other
        // courses on the same hash are then answered from the cache.
        ApiPicSearch.createApi().picSearchStatus(imageHash)
                .subscribe(new ApiObserverNew<BaseRsp<List<SearchStatus>>>(fragment) {
                    @Override
                    public void onData(BaseRsp<List<SearchStatus>> data) {
                        putStatus(imageHash, data.getData());
                        SearchStatus status = findStatus(imageHash, tiCourse);

                        if (status != null) {
                            callback.onResult(status);
                        }
                    }

                    @Override
                    public void handleError(Throwable t) {
                        super.handleError(t);
                    }
                });
    }

    public interface StatusCallback {
        void onResult(SearchStatus status);
    }
}
