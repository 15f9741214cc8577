/*
 * Pages through the replies under one comment for PagingViewModel. Each request posts the subject
 * and comment ids, the page size and, after the first page, the score of the last loaded item to
 * /comment/notification/list. The first element of the response carries the reply list. The loader
 * keeps that element as the primary comment the first time and uses the last reply's score as the
 * next page key.
 */
package unnamed;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.comment.data.Comment;

import java.util.ArrayList;
import java.util.List;

public class ChildCommentLoader extends PagingViewModel {
    private long subjectId;
    private int subjectType;
    private long commentId;

    private BaseData primaryComment;

    public ChildCommentLoader(long subjectId, int subjectType, long commentId) {
        this.subjectId = subjectId;
        this.subjectType = subjectType;
        this.commentId = commentId;
    }

    protected void loadPage(Long score, int num, ResultCallback<BaseData> callback) {
        ApiHelper.fromSupplier(() -> fetchNotifications(num, score))
                .subscribe(new ListResultSubscriber(callback));
    }

    /**
     * Runs inside ApiHelper.fromSupplier, so a request exception leaves the supplier and goes to
     * the subscriber instead of returning a list.
     */
    private List<BaseData> fetchNotifications(int num, Long score) throws Exception {
        ParamForm paramForm = new ParamForm();
        paramForm.addParam("subjectId", subjectId);
        paramForm.addParam("subjectType", subjectType);
        paramForm.addParam("commentId", commentId);
        paramForm.addParam("commentNum", num);
        // The initial key is null, so the first request omits score.
        if (score != null) {
            paramForm.addParam("score", (long) score);
        }
        List<BaseData> result = ApiHelper.requestList(
                HeraUrls.buildWebUrl("/comment/notification/list"),
                paramForm,
                Comment.class);
        return collectChildComments(result);
    }

    public Comment getPrimaryComment() {
        return primaryComment != null && primaryComment instanceof Comment
                ? (Comment) primaryComment : null;
    }

    // The first item is the primary comment; it is kept only once, followed by its child comments.
    private List<BaseData> collectChildComments(List<BaseData> fetched) {
        // Null or empty input is returned as is.
        if (CollectionUtils.isEmpty(fetched)) {
            return fetched;
        }
        List<BaseData> result = new ArrayList<>();
        BaseData obj = fetched.get(0);
        // When the first element is not a Comment, the page comes back empty.
        if (obj instanceof Comment) {
            // Set at most once per loader, so later pages add only the child comments of their
            // first element.
            if (primaryComment == null) {
                primaryComment = obj;
                result.add(obj);
            }
            result.addAll(((Comment) obj).getChildComments());
        }
        return result;
    }

    @Override
    protected Object nextKey(Object currentKey, List list) {
        return extractScore((Long) currentKey, list);
    }

    protected Long extractScore(Long currentKey, List<BaseData> fetched) {
        if (CollectionUtils2.isEmpty(fetched)) {
            return null;
        }
        // The key comes from the last item; a page ending in anything but a Comment yields null.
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
        return null;
    }
}
