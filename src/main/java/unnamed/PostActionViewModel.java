/*
 * Sends remove and report requests for posts. Removal reports its progress through postActionData:
 * status 0 before the request, then through ResultSubscriber, which also receives the post.
 * Reports run without any state for the UI.
 */
package unnamed;

import unnamed.ApiResult;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.vallenix.android.moment.post.data.Post;

public class PostActionViewModel extends BaseViewModel {
    private MutableLiveData<ApiResult> postActionData = new MutableLiveData<>();

    private String pageId;

    public PostActionViewModel(String pageId) {
        this.pageId = pageId;
    }

    public LiveData<ApiResult> getRemoveState(boolean clear) {
        if (clear) {
            // postValue delivers -1 asynchronously, so the reset takes effect after this call
            // returns.
            postActionData.postValue(new ApiResult(-1));
        }
        return this.postActionData;
    }


    public void removePost(Post post) {
        ParamForm form = new ParamForm();
        form.addParam("postId", post.getId());
        // Without extend info, the request id sent is -1.
        form.addParam("reqId", post.getExtendInfo() != null ? post.getExtendInfo().getReqId() : -1L);
        // The page id is sent only when it is set.
        if (!StringUtils2.isEmpty(pageId)) {
            form.addParam("pageId", pageId);
        }

        postActionData.setValue(new ApiResult(0));
        ApiHelper.fromSupplier(() -> requestRemovePost(form))
                .subscribe(new ResultSubscriber(postActionData, post));

        EventTracker.logEvent(30040505L);
    }

    private static Boolean requestRemovePost(ParamForm form) throws Exception {
        Boolean result = ApiHelper.postBody(HeraUrls.buildWebUrl("/post/remove"),
                form, "{}", Boolean.class);
        return result;
    }


    public void reportPost(Post post, int reason) {
        // The result goes only to a plain ApiObserver2, so the caller gets no outcome.
        ApiHelper.fromSupplier(() -> requestReportPost(post, reason))
                .subscribe(new ApiObserver2<Boolean>());
    }

    private static Boolean requestReportPost(Post post, int reason) throws Exception {
        ParamForm form = new ParamForm();
        form.addParam("postId", post.getId());
        form.addParam("reason", reason);
        Boolean result = ApiHelper.postBody(HeraUrls.buildWebUrl("/post/report"),
                form, "{}", boolean.class);
        return result;
    }
}
