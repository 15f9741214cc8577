/*
 * Keeps a single LiveData of ApiResult for a column's interest state and sends add or remove
 * requests for a column id. toggleInterest picks the remove path when cancel is true and the add
 * path otherwise. postInterest puts the id into a form, and requestInterest runs the post and
 * hands the outcome to ResultSubscriber along with the same LiveData. loadInterest returns that
 * same LiveData object on every call.
 */
package unnamed;

import unnamed.ApiResult;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ColumnInterestViewModel extends ViewModel {
    /**
     * Shared by every call, so the outcome of each toggle overwrites the previous one.
     */
    private MutableLiveData<ApiResult> interestData = new MutableLiveData<>();

    /**
     * Only a fromStart call resets the value to ApiResult(-1). Otherwise the last result
     * stays.
     */
    public MutableLiveData<ApiResult> loadInterest(boolean fromStart) {
        if (fromStart) {
            // setValue updates at once and must run on the main thread. A postValue still pending
            // from a toggle is delivered later and overwrites this reset.
            interestData.setValue(new ApiResult(-1));
        }
        return interestData;
    }

    public void toggleInterest(long id, boolean cancel) {
        if (cancel) {
            postInterest(id, interestData, "/column/interest/remove");
        } else {
            postInterest(id, interestData, "/column/interest/add");
        }
    }

    private void postInterest(long id, MutableLiveData<ApiResult> interestData,
                            String path) {
        ParamForm params = new ParamForm();
        params.addParam("id", id);
        requestInterest(id, interestData, params, path);
    }
    /**
     * ApiResult(0) is published before the call starts. The id goes to ResultSubscriber as its
     * state.
     */
    private void requestInterest(Object state, MutableLiveData<ApiResult> dataToLoad,
                               ParamForm form, String path) {
        dataToLoad.postValue(new ApiResult(0));
        ApiHelper.fromSupplier(() -> postForResult(path, form)).subscribe(new ResultSubscriber<>(dataToLoad, state));
    }

    private static Boolean postForResult(String url, ParamForm form) throws Exception {
        // The id travels as a form parameter, the body is "{}", and the response is parsed as a
        // Boolean.
        return ApiHelper.postBody(HeraUrls.buildWebUrl(url), form, "{}", Boolean.class);
    }
}
