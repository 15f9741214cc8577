/*
 * Loads an episode's comments page by page through KeApis, keyed by an integer offset that starts
 * at 0. The first page gets CommentAdapter.placeholderComment inserted at its head so the adapter
 * can draw the rating header. Each successful response also passes the server's total count to the
 * optional callback.
 */
package unnamed;

import unnamed.Consumer;
import androidx.annotation.Nullable;

import com.vallenix.android.ke.api.KeApis;
import com.vallenix.android.ke.data.EpisodeComment;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.List;

public class CommentPager extends PagingViewModel<EpisodeComment, Integer> {

    private final String kePrefix;
    private final long episodeId;
    /**
     * 评论总条数的回调
     */
    private final Consumer<Integer> totalCallback;

    public CommentPager(String kePrefix, long episodeId,
                                @Nullable Consumer<Integer> totalCallback) {
        this.kePrefix = kePrefix;
        this.episodeId = episodeId;
        this.totalCallback = totalCallback;
    }

    @Override
    protected void loadPage(Integer offset, int pageSize,
                             ResultCallback<EpisodeComment> callback) {
        KeApis.getInstance().getComments(kePrefix, episodeId, offset, pageSize)
                .subscribe(new ApiObserverNew<BaseRsp<List<EpisodeComment>>>() {
                    @Override
                    public void onData(BaseRsp<List<EpisodeComment>> listBaseRsp) {
                        // Only the page at offset 0 gets the placeholder, so the header appears
                        // once. The returned list itself is modified.
                        if (offset == 0) {
                            listBaseRsp.getData().add(0, CommentAdapter.placeholderComment);
                        }
                        callback.onSuccess(listBaseRsp.getData());
                        if (totalCallback != null) {
                            totalCallback.accept(listBaseRsp.getTotal());
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // The base observer's error handling runs first, and then the paging
                        // callback receives the same error.
                        super.handleError(e);
                        callback.onError(e);
                    }
                });
    }

    /**
     * For example, a first page of 20 comments arrives as 21 items including the placeholder, so
     * the next offset is 0 + 21 - 1 = 20.
     */
    @Nullable
    @Override
    protected Integer nextKey(Integer offset, List<EpisodeComment> data) {
        // The next offset is this offset plus the number of comments this page returned,
        // not counting the placeholder header.
        return offset + data.size() - (data.contains(CommentAdapter.placeholderComment) ? 1 : 0);
    }

    @Override
    protected Integer initialKey() {
        return 0;
    }

}
