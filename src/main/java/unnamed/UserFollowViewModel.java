/*
 * Sends follow or unfollow for a user relation and reports progress through one LiveData of
 * ApiResult. The state is 0 when the request starts, followed by whatever ResultSubscriber posts
 * on completion.
 */
package unnamed;

import unnamed.ApiResult;
import com.vallenix.android.moment.user.data.UserRelation;
import io.reactivex.Observable;
import androidx.lifecycle.MutableLiveData;

public class UserFollowViewModel extends BaseViewModel {

    private MutableLiveData<ApiResult> resultData = new MutableLiveData<>();

    /**
     * refresh=true resets the value to state -1 with setValue, which must run on the main thread.
     */
    public MutableLiveData<ApiResult> getResultData(boolean refresh) {
        if (refresh) {
            resultData.setValue(new ApiResult(-1));
        }
        return resultData;
    }

    public void toggleFollow(UserRelation userRelation) {
        // The endpoint follows the current flag: a followed user is unfollowed, otherwise
        // followed.
        if (userRelation.isFollow()) {
            sendFollowRequest(userRelation, resultData, "/user/unfollow");
        } else {
            sendFollowRequest(userRelation, resultData, "/user/follow");
        }
    }

    private void sendFollowRequest(final UserRelation userRelation, final MutableLiveData<ApiResult> resultLiveData, String url) {
        ParamForm paramForm = new ParamForm();
        paramForm.addParam("ownerId", userRelation.getTargetId());
        postRequest(userRelation, resultLiveData, paramForm, url);
    }

    private void postRequest(final Object identify, final MutableLiveData<ApiResult> resultLiveData, ParamForm paramForm, final String postUrl) {
        // Marks the request as started before it is sent.
        resultLiveData.postValue(new ApiResult(0));
        final Observable<Boolean> observable = ApiHelper.fromSupplier(() -> {
            return executeRequest(postUrl, paramForm);
        });
        // The relation goes to ResultSubscriber as the identity of this request, together with the
        // LiveData to update.
        observable.subscribe(new ResultSubscriber(resultLiveData, identify));
    }

    private static Boolean executeRequest(String postUrl, ParamForm paramForm) throws Exception {
        // Sends the ownerId form with an empty JSON object as body and expects a Boolean back.
        return ApiHelper.postBody(HeraUrls.buildWebUrl(postUrl), paramForm, "{}", Boolean.class);
    }
}
