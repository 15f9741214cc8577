/*
 * Loads a category's sentences page by page for PagingViewModel, using the id returned by the
 * server as the key of the next page. loadPage requests a page for the key, stores the response's
 * next id for nextKey to return, and passes the sentence list to the paging callback. For the
 * first page it also hands the whole response to dataCallback. The nested factory builds the
 * loader with a fixed category, host and first-page consumer.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.android.module.kaoyan.sentence.api.KaoyanSentenceApis;
import com.vallenix.android.module.kaoyan.sentence.basedata.Sentence;
import com.vallenix.android.module.kaoyan.sentence.list.SentenceListData;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.ArrayList;
import java.util.List;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class SentenceListLoader extends PagingViewModel<Sentence, Integer> {
    private final int categoryId;
    private final String apiHost;
    private ValueConsumer<SentenceListData> dataCallback;
    /**
     * Next-page id from the most recent successful response. It starts at 0, the same value as the
     * initial key.
     */
    private int nextId = 0;

    public SentenceListLoader(int categoryId,
                              String apiHost,
                              ValueConsumer<SentenceListData> value) {
        super(5);
        this.categoryId = categoryId;
        this.apiHost = apiHost;
        this.dataCallback = value;
    }

    @NonNull
    @Override
    protected Integer initialKey() {
        return getInitialId();
    }

    @Nullable
    @Override
    protected Integer nextKey(@Nullable Integer prevKey,
                              @NonNull List<Sentence> result) {
        // Ignores both arguments and returns the id stored by the last successful loadPage. It
        // gives the right key only when called after that page's onData has run.
        return nextId;
    }

    @Override
    protected void loadPage(@NonNull Integer id,
                            int size,
                            @NonNull ResultCallback<Sentence> callback) {
        KaoyanSentenceApis.create(apiHost)
                .getSentenceList(categoryId, id, size)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<SentenceListData>>() {
                    @Override
                    public void onData(BaseRsp<SentenceListData> data) {
                        // Only a page whose key equals getInitialId, which is 0, sends its whole
                        // response to dataCallback. This includes reloading that first page. Later
                        // pages go only to the paging callback.
                        if (id.equals(getInitialId())) {
                            dataCallback.accept(data.getData());
                        }
                        // Set before onSuccess, so a nextKey call made while the paging callback
                        // handles this result already sees the new id.
                        nextId = data.getData().getNextId();
                        // A list that CollectionUtils2.isEmpty rejects is reported as a fresh
                        // empty ArrayList, so the paging callback never receives the response's
                        // own empty value.
                        if (CollectionUtils2.isEmpty(data.getData().getSentenceList())) {
                            callback.onSuccess(new ArrayList<>());
                        } else {
                            callback.onSuccess(data.getData().getSentenceList());
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        // Errors go to the default handling first and then to the paging callback.
                        // nextId keeps its last value.
                        callback.onError(e);
                    }
                });
    }

    /**
     * The model outlives a screen that is built again, e.g. after a rotation; the new screen takes
     * the first page's data from then on.
     */
    public void setDataCallback(ValueConsumer<SentenceListData> dataCallback) {
        this.dataCallback = dataCallback;
    }

    public Integer getInitialId() {
        return 0;
    }

    public static class SentenceListLoaderFactory implements ViewModelProvider.Factory {
        private final int categoryId;
        private final String apiHost;
        private final ValueConsumer<SentenceListData> dataCallback;

        public SentenceListLoaderFactory(int categoryId,
                                         String apiHost,
                                         ValueConsumer<SentenceListData> dataCallback) {
            this.categoryId = categoryId;
            this.apiHost = apiHost;
            this.dataCallback = dataCallback;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is not checked: the factory returns a new SentenceListLoader cast to T
            // for any class asked for.
            return (T) new SentenceListLoader(categoryId, apiHost, dataCallback);
        }
    }
}
