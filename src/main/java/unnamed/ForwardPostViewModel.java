/*
 * Sends a forward-post request and exposes its outcome as LiveData, which observers read through
 * getForwardResult.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import unnamed.ApiResult;
import androidx.lifecycle.LiveData;

import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.post.forward.ForwardPostRequest;

public class ForwardPostViewModel extends BaseViewModel {
    private MutableLiveData<ApiResult> forwardResult;

    public LiveData<ApiResult> getForwardResult() {
        return forwardResult;
    }

    public ForwardPostViewModel() {
        forwardResult = new MutableLiveData<>();
    }

    public void forwardPost(ForwardPostRequest request) {
        // ApiResult(0) is published before the call is made, then the subscriber reports the
        // outcome.
        forwardResult.setValue(new ApiResult(0));
        // The result subscriber writes the final outcome into the same LiveData that received the
        // initial value.
        ApiHelper.fromSupplier(() -> requestForward(request)).subscribe(new ResultSubscriber<>(forwardResult));
    }

    private static Post requestForward(ForwardPostRequest request) throws Exception {
        // The request is sent as a JSON body, and the response is parsed as a Post.
        return ApiHelper.postBody(HeraUrls.buildWebUrl("/post/forward"),
                             JsonUtils3.toJson(request), Post.class);
    }
}
