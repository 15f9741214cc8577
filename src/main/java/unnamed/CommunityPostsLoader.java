/*
 * Loads a community's posts page by page for the paging base class, using a post score as the
 * cursor. The first request uses -1. Each page is fetched through the API client and handed to the
 * callback on success or failure. The next cursor is read from the last post returned.
 */
package unnamed;

import com.vallenix.android.moment.HeraApis;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.RspObserver;

import java.util.List;

public class CommunityPostsLoader extends PagingViewModel<Post, Long> {
    private final long communityId;
    private final int pageSize;

    public CommunityPostsLoader(long id, int size) {
        this.communityId = id;
        this.pageSize = size;
    }

    @Override
    protected Long initialKey() {
        return -1L;
    }

    @Override
    protected void loadPage(Long cursor, int pageSize, ResultCallback<Post> callback) {
        HeraApis.create().communityPosts(communityId, cursor, pageSize, this.pageSize)
                .subscribe(new RspObserver<List<Post>>() {
                    @Override
                    public void onRspSuccess(List<Post> posts) {
                        onPosts(posts);
                    }

                    public void onPosts(List<Post> posts) {
                        callback.onSuccess(posts);
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        super.onApiException(e);
                        // super runs the observer's own error handling first, and only then does
                        // the callback learn that the page failed.
                        callback.onError(e);
                    }
                });
    }

    @Override
    protected Long nextKey(Long nextCursor, List<Post> result) {
        // The last post's score becomes the next cursor. An empty or null page gives -1, the same
        // value initialKey uses.
        return CollectionUtils2.isEmpty(result) ? -1L : result.get(result.size() - 1).getScore();
    }
}
