/*
 * Loads top-level comment pages for PagingViewModel, with a fixed head item in front. A non-zero
 * commentId switches to the notification endpoint with subject parameters; otherwise /comment/list
 * is queried by target. The first page, requested with a null score, gets headData inserted at
 * index 0. Each page's last Comment score becomes the next key. An ApiFailException shows its
 * message in a toast before reaching the callback.
 */
package unnamed;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.comment.data.Comment;
import com.vallenix.android.network.api2.exception.ApiFailException;

import java.util.List;

public class CommentListData extends PagingViewModel {
    private long subjectId;
    private int subjectType;
    private long commentId;
    private BaseData headData;

    public CommentListData(BaseData headData, long subjectId, int subjectType) {
        this(headData, subjectId, subjectType, 0);
    }

    public CommentListData(BaseData headData, long subjectId, int subjectType, long commentId) {
        this.headData = headData;
        this.subjectId = subjectId;
        this.subjectType = subjectType;
        this.commentId = commentId;
    }

    /**
     * The anonymous observer forwards a successful list to the callback unchanged.
     */
    protected void loadPage(Long score, int num, ResultCallback<BaseData> callback) {
        ApiHelper.fromSupplier(() -> fetchComments(num, score))
                .subscribe(new ApiObserver2() {
                    @Override
                    public void onNext(Object result) {
                        dispatchResult((List<BaseData>) result);
                    }

                    public void dispatchResult(List<BaseData> result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof ApiFailException) {
                            ApiFailException exception = (ApiFailException) e;
                            ToastUtils.showShort(exception.getMsg());
                        }
                        callback.onError(e);
                    }
                });
    }

    private List fetchComments(int num, Long score) throws Exception {
        ParamForm paramForm = new ParamForm();
        // The same ids are sent under different parameter names, depending on the endpoint chosen
        // below.
        if (commentId > 0) {
            paramForm.addParam("subjectId", subjectId);
            paramForm.addParam("subjectType", subjectType);
            paramForm.addParam("commentId", commentId);
        } else {
            paramForm.addParam("targetId", subjectId);
            paramForm.addParam("targetType", subjectType);
        }
        paramForm.addParam("commentNum", num);
        if (score != null) {
            paramForm.addParam("score", (long) score);
        }
        List<BaseData> fetched =
                ApiHelper.requestList(HeraUrls.buildWebUrl(commentId > 0
                                ? "/comment/notification/list"
                                : "/comment/list"),
                        paramForm, Comment.class);
        // Only the first page gets headData, so paging never repeats it; a null headData is
        // inserted too.
        if (score == null) {
            fetched.add(0, headData);
        }
        return fetched;
    }

    @Override
    protected Object nextKey(Object currentKey, List list) {
        return extractScore((Long) currentKey, list);
    }

    protected Long extractScore(Long currentKey, List<BaseData> fetched) {
        if (CollectionUtils2.isEmpty(fetched)) {
            return null;
        }
        // If the last item is not a Comment, for example a head item that makes up the whole first
        // page, the key becomes null.
        BaseData last = fetched.get(fetched.size() - 1);
        if (last instanceof Comment) {
            return ((Comment) last).getScore();
        }
        return null;
    }

    @Override
    protected void loadPage(Object key, int num, ResultCallback callback) {
        loadPage((Long) key, num, callback);
    }

    @Override
    protected Object initialKey() {
        return initialScore();
    }

    protected Long initialScore() {
        // Null starts from the first page, without a score.
        return null;
    }
}
