/*
 * Pages through a user's posts with a score cursor, the same way the question loaders do. It adds
 * a follow channel backed by PostActionViewModel and insertPost, which places a new post into the
 * shown list. The latest paging callback is kept so that an insert into an empty list can go
 * through the normal load path.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import unnamed.ApiResult;
import androidx.lifecycle.LiveData;

import com.vallenix.android.moment.post.data.Post;

import java.util.LinkedList;
import java.util.List;
import androidx.lifecycle.ViewModelProvider;

/**
 * 用户帖子列表加载器。
 */
public class UserPostListLoader extends PagingViewModel {
    private final long ownerId;
    private final PostActionViewModel followEvents;
    /**
     * Callback of the most recent loadMore; insertPost reuses it when the list is empty.
     */
    private ResultCallback<Post> listCallback;

    /**
     * 创建UserPostListLoader工厂。
     */
    public static class Factory implements ViewModelProvider.Factory {
        private final long ownerId;

        public Factory(long ownerId) {
            this.ownerId = ownerId;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> clazz) {
            //noinspection unchecked
            return (T) new UserPostListLoader(ownerId);
        }
    }

    public long getOwnerId() {
        return ownerId;
    }

    public UserPostListLoader(long ownerId) {
        this.ownerId = ownerId;
        // Its results are exposed by getFollowResults and fed by sendFollow.
        this.followEvents = new PostActionViewModel("vallenix.feeds.follow_user");
    }

    public LiveData<ApiResult> getFollowResults() {
        return followEvents.getRemoveState(false);
    }

    public void sendFollow(Post post) {
        followEvents.removePost(post);
    }

    protected void loadMore(Long score, int count, ResultCallback<Post> callback) {
        // Stored before the request so insertPost can deliver through the same callback.
        this.listCallback = callback;
        ApiHelper.fromSupplier(() -> {
            ParamForm form = new ParamForm();
            form.addParam("ownerId", ownerId);
            form.addParam("num", count);
            if (score != null) {
                form.addParam("score", score);
            }
            return ApiHelper.requestList(HeraUrls.buildWebUrl("/user/post/list"), form, Post.class);
        }).subscribe(new ListResultSubscriber(callback));
    }

    // PagingViewModel Override
    @Override
    protected Object initialKey() {
        return initialScore();
    }

    // PagingViewModel Override
    @Override
    protected Object nextKey(Object latest, List appended) {
        return nextScore((Long)latest, appended);
    }

    // PagingViewModel Override
    @Override
    protected void loadPage(Object key, int pageSize, ResultCallback callback) {
        loadMore((Long)key, pageSize, callback);
    }

    protected Long nextScore(Long currentScore, List<Post> appended) {
        // The cursor is the last appended post's score. An empty page yields null, the same as the
        // first page.
        return CollectionUtils2.isEmpty(appended) ?
                null : appended.get(appended.size() - 1).getScore();
    }

    protected Long initialScore() {
        return null;
    }

    /**
     * 当数据为空时，刷新列表
     */
    public void refreshIfEmpty() {
        // Refreshes unless a non-empty item list is already loaded.
        if (getResults() != null && getResults().getValue() != null
                && !CollectionUtils2.isEmpty(((PagingResult) getResults().getValue()).items)) {
            return;
        }
        refresh();
    }

    /**
     * 插入发帖到显示列表
     * @param index 插入位置
     * @param post 帖子数据
     * @return 成功返回0，失败返回-1
     */
    public int insertPost(int index, Post post) {
        // getResults() must not be null here, unlike in refreshIfEmpty, which checks it.
        PagingResult<Post> results = (PagingResult<Post>) getResults().getValue();
        if (results == null || results.items == null) {
            return -1;
        }
        // An empty list is filled by handing a one-item page to the last callback, as if it had
        // loaded; the index is not used then.
        if (results.items.isEmpty() && listCallback != null) {
            // 列表为空时通过回调填充数据
            List<Post> posts = new LinkedList<>();
            posts.add(post);
            listCallback.onSuccess(posts);
        } else {
            // A non-empty list is changed in place, with no notification here. index must lie from
            // 0 to the list size, or List.add throws.
            results.items.add(index, post);
        }
        return 0;
    }
}
