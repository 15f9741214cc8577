package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Keyed cache component.
 * Keeps track of keys and requests values for keys near the one being viewed.
 * @param <K> Key type.
 * @param <V> Value type.
 */
public abstract class KeyedCache<K, V> extends ViewModel {

    protected List<K> keys = new CopyOnWriteArrayList<>();
    protected Map<K, MutableLiveData<V>> liveDataMap = new HashMap<>();
    protected Map<K, V> cache = new HashMap<>();
    /**
     * Pending requests are keyed by list content. A list must not change while it is a key here,
     * or it can no longer be found or removed.
     */
    private Map<List<K>, Boolean> pendingRequests = new ConcurrentHashMap<>();

    public boolean isCached(K key) {
        return cache.containsKey(key);
    }

    public V getValue(K key) {
        return cache.get(key);
    }

    public MutableLiveData<V> getLiveData(K key) {
        if (!liveDataMap.containsKey(key)) {
            liveDataMap.put(key, new MutableLiveData<V>());
        }
        return liveDataMap.get(key);
    }

    public void requestOne(K key) {
        List<K> keys = new ArrayList<>();
        keys.add(key);
        requestKeys(keys);
    }

    public synchronized void prefetch(K key) {
        // Skips the prefetch when any in-flight request already covers the key.
        for (List<K> keys : pendingRequests.keySet()) {
            if (keys.contains(key)) {
                return;
            }
        }
        // An unknown key maps to index 0, so the window starts at the front.
        int index = indexOfKey(key);
        List<K> requestKeys = nearbyUncached(index, getPrefetchSize());
        if (CollectionUtils2.isEmpty(requestKeys)) {
            return;
        }
        requestKeys(requestKeys);
    }

    public void prefetchDefault() {
        prefetchPages(20);
    }

    /**
     * Requests all keys, in chunks of the given size.
     */
    public void prefetchPages(int size) {
        // For example, 45 keys with size 20 request [0,20), [20,40) and [40,45). A size of 0 or
        // less requests nothing.
        int index = 0;
        while (true) {
            int next = index + size;
            int limit = next > keys.size() ? keys.size() : next;
            if (index >= limit) {
                return;
            }
            List<K> requestKeys = new ArrayList<>(keys.subList(index, limit));
            requestKeys(requestKeys);
            index = next;
        }
    }

    /**
     * Put value into cache and publish it to the key's live data.
     * This method is called when the requested keys are fetched.
     */
    public void putValue(K key, V value) {
        cache.put(key, value);
        if (liveDataMap.containsKey(key)) {
            liveDataMap.get(key).postValue(value);
        }
    }

    /**
     * Fetch specific keys, unless the same key list is already being requested.
     */
    private synchronized void requestKeys(List<K> requestKeys) {
        // Only an exactly equal list counts as a duplicate. Overlapping lists are both fetched.
        for (List<K> keys : pendingRequests.keySet()) {
            if (keys.equals(requestKeys)) {
                return;
            }
        }
        pendingRequests.put(requestKeys, true);
        fetchData(requestKeys)
            .observeOn(Schedulers.io())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(new ApiObserverNew<Map<K, V>>() {
                @Override
                public void onData(Map<K, V> map) {
                    // Loops over the requested keys, not the response. A key missing from the
                    // response gets a null value, and isCached then reports true for it.
                    for (K key : requestKeys) {
                        V value = map.get(key);
                        putValue(key, value);
                    }
                }

                @Override
                public void disposeSubscription() {
                    super.disposeSubscription();
                    // Removing the entry on dispose lets the same key list be requested again.
                    pendingRequests.remove(requestKeys);
                }
            });
    }

    abstract public Observable<Map<K, V>> fetchData(List<K> requestKeys);

    /**
     * Get not cached keys in a range of the given size around the given index.
     */
    List<K> nearbyUncached(int index, int size) {
        // Worked numbers with 100 keys and size 20 (mid 10): index 3 gives [0,17), index 95 gives
        // [80,100), index 50 gives [40,60).
        int start, end;
        int right = keys.size() - index - 1;
        int mid = size / 2;
        if (index < mid) {
            // Key near start edge.
            start = 0;
            end = Math.min(size - index, keys.size());
        } else if (right < mid) {
            // Key near end edge.
            end = keys.size();
            start = end - size;
            if (start < 0) {
                start = 0;
            }
        } else {
            start = index - mid;
            end = index + mid;
        }
        List<K> requestKeys = new ArrayList<>();
        for (int i = start; i < end; i++) {
            if (!cache.containsKey(keys.get(i))) {
                requestKeys.add(keys.get(i));
            }
        }
        return requestKeys;
    }

    protected int getPrefetchSize() {
        return 20;
    }

    /**
     * Replaces the keys and clears the cache when the given list differs from the current one.
     */
    public synchronized void setKeys(List<K> keys) {
        // A null or equal list leaves the keys and the cache untouched. Otherwise the cached
        // values are dropped, but liveDataMap is kept.
        if (keys == null || this.keys.equals(keys)) {
            return;
        }
        this.keys.clear();
        this.keys.addAll(keys);
        cache.clear();
    }

    public void removeKey(K key) {
        keys.remove(key);
    }

    public int indexOfKey(K key) {
        for (int i = 0; i < keys.size(); i++) {
            if (keys.get(i).equals(key)) {
                return i;
            }
        }
        // A missing key returns 0, not -1.
        return 0;
    }

    public void clearCache() {
        // The holders are dropped too. Holders handed out earlier no longer receive values from
        // putValue.
        liveDataMap.clear();
        cache.clear();
    }
}
