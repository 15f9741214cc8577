/*
 * Keeps a growing list of items loaded page by page, plus the key for the next page and the
 * current LoadState. loadInitial restarts from the initial key and replaces the list, and loadNext
 * appends the next page. Subclasses supply fetchPage to load a page, computeNextKey to derive the
 * following key, and onDataChanged to receive each PagingResult. A full page leaves a success
 * state that allows another loadNext, while a short page ends in a finished state.
 */
package unnamed;

import com.vallenix.android.paging.LoadState;

import java.util.ArrayList;
import java.util.List;

public abstract class PagedLoader<T, Key> {
    private final Key initialKey;
    private final int pageSize;
    private Key nextKey;
    private List<T> items;
    private LoadState loadState;

    protected PagedLoader(Key initialKey, int pageSize) {
        this.initialKey = initialKey;
        this.pageSize = pageSize;
    }

    public void setLoadState(LoadState loadState) {
        this.loadState = loadState;
    }

    /**
     * A second call while an initial load is in progress is ignored. The old next key is kept so
     * that a failed reload can restore it.
     */
    public void loadInitial() {
        if (loadState == LoadState.INIT_LOADING_WITH_CACHE
                || loadState == LoadState.INIT_LOADING_WITHOUT_CACHE) {
            return;
        }
        if (EmptyUtils.isEmpty(items)) {
            setLoadState(LoadState.INIT_LOADING_WITHOUT_CACHE);
        } else {
            setLoadState(LoadState.INIT_LOADING_WITH_CACHE);
        }
        Key currentKey = this.nextKey;
        this.nextKey = initialKey;
        fetchPage(this.nextKey, pageSize, new ResultCallback<T>() {
            @Override
            public void onSuccess(List<T> items) {
                PagedLoader.this.nextKey = computeNextKey(PagedLoader.this.nextKey, items);
                applyItems(items, null, items);
                // With a page size of 20, a 20-item page gives INIT_LOAD_SUCCESS and allows
                // loadNext. A 7-item page finishes, with or without content.
                if (isFullPage(PagedLoader.this.items, items, pageSize)) {
                    setLoadState(LoadState.INIT_LOAD_SUCCESS);
                } else {
                    setLoadState(EmptyUtils.isEmpty(PagedLoader.this.items)
                            ? LoadState.INIT_LOAD_FINISHED_WITHOUT_CONTENT
                            : LoadState.LOAD_FINISHED_WITH_CONTENT);
                }

            }

            @Override
            public void onError(Throwable e) {
                PagedLoader.this.nextKey = currentKey;
                // Here items is the loader's existing list, so the state tells whether earlier
                // content is still there.
                if (EmptyUtils.isEmpty(items)) {
                    setLoadState(LoadState.INIT_FAILED_WITHOUT_CACHE);
                } else {
                    setLoadState(LoadState.INIT_FAILED_WITH_CACHE);
                }
            }
        });
    }

    /**
     * The default looks only at the size of the current page. The list loaded so far, this page
     * included, is passed as pre for overrides.
     */
    protected boolean isFullPage(List<T> pre, List<T> current, int loadSize) {
        return current.size() >= loadSize;
    }

    /**
     * Runs only after a successful initial or next load, or when retry is true and the previous
     * next-page load failed. In every other state the call returns without fetching.
     */
    public void loadNext(boolean retry) {
        if (!retry || loadState != LoadState.LOAD_NEXT_FAILED) {
            if (loadState != LoadState.INIT_LOAD_SUCCESS &&
                    loadState != LoadState.LOAD_NEXT_SUCCESS) {
                return;
            }
        }
        setLoadState(LoadState.LOADING_NEXT);
        fetchPage(nextKey, pageSize, new ResultCallback<T>() {
            @Override
            public void onSuccess(List<T> items) {
                PagedLoader.this.nextKey = computeNextKey(PagedLoader.this.nextKey, items);
                if (PagedLoader.this.items == null) {
                    applyItems(items, null, items);
                } else {
                    // A new list is built so the previous list can be passed unchanged as pre
                    // while the page is passed as increase.
                    List<T> merged = new ArrayList<>();
                    merged.addAll(PagedLoader.this.items);
                    merged.addAll(items);
                    applyItems(merged, PagedLoader.this.items, items);
                }
                if (isFullPage(PagedLoader.this.items, items, pageSize)) {
                    setLoadState(LoadState.LOAD_NEXT_SUCCESS);
                } else {
                    setLoadState(EmptyUtils.isEmpty(PagedLoader.this.items)
                            ? LoadState.LOAD_FINISHED_WITHOUT_CONTENT
                            : LoadState.LOAD_FINISHED_WITH_CONTENT);
                }
            }

            @Override
            public void onError(Throwable e) {
                setLoadState(LoadState.LOAD_NEXT_FAILED);
            }
        });
    }

    private void applyItems(List<T> allItems, List<T> pre, List<T> increase) {
        this.items = allItems;
        onDataChanged(new PagingResult<>(this.items, pre, increase));
    }

    /**
     * Starts over from the initial key with an empty list and publishes an empty result. The load
     * state is left as it was.
     */
    public void reset() {
        this.nextKey = initialKey;
        this.items = new ArrayList<>();
        onDataChanged(new PagingResult<>(new ArrayList<>(), new ArrayList<>(), new ArrayList<>()));
    }

    /**
     * Requires the list to exist, from a load or a reset. The list is changed in place, and the
     * result carries empty pre and increase lists.
     */
    public void removeItem(final T item) {
        if (this.items.contains(item)) {
            this.items.remove(item);
            onDataChanged(new PagingResult<>(this.items, new ArrayList<>(),
                    new ArrayList<>()));
        }
    }

    protected abstract Key computeNextKey(Key key, List<T> items);
    protected abstract void onDataChanged(PagingResult<T> results);
    protected abstract void fetchPage(Key key, int size, ResultCallback<T> callback);
}
