package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.vallenix.android.module.kaoyan.subjectlecture.api.KaoyanSubjectApi;
import com.vallenix.android.module.kaoyan.subjectlecture.data.SubjectCollectData;
import com.vallenix.android.module.kaoyan.subjectlecture.data.SubjectLecture;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.ArrayList;
import java.util.List;

/**
 * The lectures the user collected in one subject category, paged by the server's next id.
 */
public class CollectLecturesPresenter extends PagingViewModel<SubjectLecture, Long> {

    private final String kePrefix;
    private final int categoryId;
    /** The id the server gave for the page after the last one loaded. */
    private long nextId;

    public CollectLecturesPresenter(String kePrefix, int categoryId) {
        this.kePrefix = kePrefix;
        this.categoryId = categoryId;
    }

    public void init() {
        refresh();
    }

    public void loadMore(boolean isRetry) {
        setAutoRefresh(isRetry);
    }

    @Override
    protected void loadPage(Long key, int pageSize, ResultCallback<SubjectLecture> callback) {
        ApiHelper.fromSupplier(() -> requestCollects(key, pageSize))
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ListObserver<>(callback));
    }

    /** Runs blocking on the caller's thread; a response code other than 1 yields an empty page. */
    private List<SubjectLecture> requestCollects(Long key, int pageSize) throws Exception {
        BaseRsp<SubjectCollectData> rsp = KaoyanSubjectApi.create()
                .getSubjectCollectData(kePrefix, categoryId, key, pageSize)
                .blockingFirst();
        if (rsp.getCode() != 1 || rsp.getData() == null || rsp.getData().getCollects() == null) {
            return new ArrayList<>();
        }
        nextId = rsp.getData().getNextId();
        return rsp.getData().getCollects();
    }

    @Override
    protected Long nextKey(Long currentKey, List<SubjectLecture> items) {
        return nextId;
    }

    @Override
    protected Long initialKey() {
        return 0L;
    }

    public static class Factory implements ViewModelProvider.Factory {

        private final String kePrefix;
        private final int categoryId;

        public Factory(String kePrefix, int categoryId) {
            this.kePrefix = kePrefix;
            this.categoryId = categoryId;
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new CollectLecturesPresenter(kePrefix, categoryId);
        }
    }
}
