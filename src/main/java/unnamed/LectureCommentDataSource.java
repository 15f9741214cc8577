/*
 * Fetches one lecture's comments a page at a time for the paging base class, which supplies the
 * offset and page size. Paging starts at offset 0, each next offset is derived from the page just
 * loaded, and every request's data or API error is handed to that page's callback.
 */
package unnamed;

import com.vallenix.android.ke.api.KeApis;
import com.vallenix.android.ke.detail.contents.LectureComment;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;

import java.util.List;

/**
 * Pages through one lecture's comments; the key is the offset of the next page.
 */
public class LectureCommentDataSource extends PagingViewModel<LectureComment, Integer> {
    private final String kePrefix;
    private final long lectureId;

    public LectureCommentDataSource(String kePrefix, long lectureId) {
        this.kePrefix = kePrefix;
        this.lectureId = lectureId;
    }

    @Override
    protected Integer initialKey() {
        return 0;
    }

    @Override
    protected Integer nextKey(Integer currentKey, List<LectureComment> previous) {
        // The next offset moves past the page just loaded: offset 20 with a page of 10 gives 30,
        // and a null page keeps 20.
        return currentKey + (previous == null ? 0 : previous.size());
    }

    @Override
    protected void loadPage(Integer start, int pageSize, ResultCallback<LectureComment> callback) {
        KeApis.getInstance().getLectureComments(kePrefix, lectureId, start, pageSize)
                .subscribe(new ApiObserver<BaseRsp<List<LectureComment>>>() {
                    @Override
                    public void onData(BaseRsp<List<LectureComment>> rsp) {
                        callback.onSuccess(rsp.getData());
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        // The base observer handles the error before the page's callback hears of
                        // the failure.
                        super.onApiException(e);
                        callback.onError(e);
                    }
                });
    }
}
