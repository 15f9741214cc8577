/*
 * A paging view model that loads phrase pages by offset, either from the plain list endpoint or,
 * when a keyword is set, from the search endpoint. Each page's key is the previous offset plus the
 * number of phrases it returned. The callback of the latest page is kept so that local edits and
 * removals can push the changed list back out. A factory creates instances.
 */
package unnamed;

import io.reactivex.ObservableSource;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModel;
import androidx.annotation.Nullable;

import com.vallenix.android.im.IMApis;
import com.vallenix.android.im.chat.phrase.Phrase;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class PhraseListLoader extends PagingViewModel {
    private ResultCallback<Phrase> pageCallback;
    private String keyword;

    @Override
    protected Object nextKey(@Nullable Object key, List results) {
        return computeNextOffset((Integer) key, results);
    }

    @Override
    protected void loadPage(@Nullable Object _key, int size, ResultCallback callback) {
        // The key must not be null, because loadPhrases unboxes it; initialKey supplies 0.
        Integer key = (Integer) _key;
        loadPhrases(key, size, callback);
    }

    @Override
    protected Object initialKey() {
        return getInitialOffset();
    }

    protected void loadPhrases(final Integer key, int size, ResultCallback<Phrase> callback) {
        // Only the most recent page callback is kept; updatePhrase and removePhrase push through
        // it.
        this.pageCallback = callback;
        requestPhraseList(key.intValue(), size)
                .flatMap(PhraseListLoader::toPhraseObservable)
                .subscribe(new PhraseLoadSubscriber(callback));
    }

    /**
     * Unwraps the response into a single list emission.
     */
    private static ObservableSource toPhraseObservable(BaseRsp<List<Phrase>> rsp) throws Exception {
        return Observable.just(rsp.getData());
    }

    private Observable<BaseRsp<List<Phrase>>> requestPhraseList(int offset, int size) {
        // A null or empty keyword uses the plain list, and anything else uses the search.
        if (StringUtils2.isEmpty(keyword)) {
            return IMApis.getApi().getPhraseList(offset, size);
        } else {
            return IMApis.getApi().queryPhraseList(keyword, offset, size);
        }
    }

    /**
     * Refreshes only when the keyword actually changes.
     */
    public void setKeyword(String keyword) {
        if (StringUtils2.isEqual(this.keyword, keyword)) {
            return;
        }
        this.keyword = keyword;
        refresh();
    }

    protected Integer computeNextOffset(@Nullable Integer key, List<Phrase> results) {
        int offset = key == null ? 0 : key;
        offset += CollectionUtils2.isNotEmpty(results) ? results.size() : 0;
        return offset;
    }

    protected Integer getInitialOffset() {
        return 0;
    }

    public void refreshIfEmpty() {
        // Refreshes when there is no results holder, no current value, or an empty item list.
        if (getResults() == null || getResults().getValue() == null || CollectionUtils2.isEmpty(((PagingResult) getResults().getValue()).items)) {
            refresh();
        }
    }

    /**
     * Finds the first phrase with the same id, copies the new fields into it, and pushes the whole
     * list through the last page callback. Returns that index, or -1 if the phrase is null,
     * nothing has loaded, no callback exists or no id matches.
     */
    public int updatePhrase(Phrase phrase) {
        if (phrase == null) {
            return -1;
        }
        PagingResult<Phrase> result = (PagingResult<Phrase>) getResults().getValue();
        if (result == null || CollectionUtils.isEmpty(result.items)
                || pageCallback == null) {
            return -1;
        }
        for (int i = 0; i < result.items.size(); i++) {
            Phrase p = result.items.get(i);
            if (p.getId() == phrase.getId()) {
                p.clone(phrase);
                pageCallback.onSuccess(result.items);
                return i;
            }
        }
        return -1;
    }

    /**
     * Same lookup as updatePhrase, but it removes the match and returns the index it had; for
     * example, removing the third phrase returns 2.
     */
    public int removePhrase(Phrase phrase) {
        if (phrase == null) {
            return -1;
        }
        PagingResult<Phrase> result = (PagingResult<Phrase>) getResults().getValue();
        if (result == null || CollectionUtils.isEmpty(result.items)
                || pageCallback == null) {
            return -1;
        }
        for (int i = 0; i < result.items.size(); i++) {
            Phrase p = result.items.get(i);
            if (p.getId() == phrase.getId()) {
                result.items.remove(p);
                pageCallback.onSuccess(result.items);
                return i;
            }
        }
        return -1;
    }

    /**
     * Passes each emitted list and each error to the page callback after the base observer has
     * handled it.
     */
    public static class PhraseLoadSubscriber<T> extends ApiObserver2 {
        private final ResultCallback<T> callback;

        public PhraseLoadSubscriber(ResultCallback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void onNext(Object value) {
            dispatchResult((List<T>) value);
        }

        public void dispatchResult(List<T> data) {
            super.onNext(data);
            callback.onSuccess(data);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            callback.onError(e);
        }
    }

    /**
     * Ignores the requested class and always builds a PhraseListLoader, cast unchecked to T.
     */
    public static class PhraseViewModelFactory implements ViewModelProvider.Factory {

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new PhraseListLoader();
        }
    }
}
