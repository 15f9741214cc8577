/*
 * Sends like/unlike and favorite/unfavorite actions and reports their progress through two
 * separate LiveData states. like and favorite pick the opposite action from the current flag and
 * share postAction, which builds the form. requestAction posts a pending ApiResult(0), runs the
 * POST off a supplier and lets ResultSubscriber write the outcome into the same LiveData.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import unnamed.ApiResult;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LiveData;

public class ExploreLikeViewModel extends ViewModel {
  private MutableLiveData<ApiResult> likeState = new MutableLiveData<>();
  private MutableLiveData<ApiResult> favoriteState = new MutableLiveData<>();

  public LiveData<ApiResult> getLikeState(boolean refresh) {
    // With refresh true, ApiResult(-1) is handed to the state before the state is returned.
    if (refresh) {
      // setValue must be called on the main thread, so refresh=true is only valid there.
      likeState.setValue(new ApiResult(-1));
    }
    return likeState;
  }

  public LiveData<ApiResult> getFavoriteState(boolean refresh) {
    if (refresh) {
      favoriteState.setValue(new ApiResult(-1));
    }
    return favoriteState;
  }

  public void like(boolean isLiked, long targetId, int targetType, long reqId, String pageId) {
    // The flag is the current state, so true sends the undo path: isLiked=true gives
    // "/explore/unlike".
    String path = isLiked ? "/explore/unlike" : "/explore/like";
    postAction(targetId, targetType, reqId, pageId, likeState, path);
  }

  public void favorite(
      boolean isFavorited, long targetId, int targetType, long reqId, String pageId) {
    String path = isFavorited ? "/explore/unfavorite" : "/explore/favorite";
    postAction(targetId, targetType, reqId, pageId, favoriteState, path);
  }

  private void postAction(
      long targetId,
      int targetType,
      long reqId,
      String pageId,
      MutableLiveData<ApiResult> liveData,
      String path) {
    ParamForm param = new ParamForm();
    param.addParam("targetId", targetId);
    param.addParam("targetType", targetType);
    param.addParam("reqId", reqId);
    // pageId is optional; null or empty leaves the key out of the form entirely.
    if (!StringUtils2.isEmpty(pageId)) {
      param.addParam("pageId", pageId);
    }
    requestAction(liveData, param, path);
  }

  private void requestAction(
      MutableLiveData<ApiResult> live, ParamForm param, String path) {
    // ApiResult(0) is handed to the state before the request is subscribed, ahead of anything
    // ResultSubscriber delivers.
    live.postValue(new ApiResult(0));
    ApiHelper.fromSupplier(() -> doRequest(path, param))
        .subscribe(new ResultSubscriber(live));
  }

  /**
   * Posts the form to the web URL built from the path and returns the response body as a String;
   * any exception goes to the subscriber.
   */
  private static String doRequest(String path, ParamForm param) throws Exception {
    String result = ApiHelper.postBody(ApiUrls.buildWebUrl(path), param,
        "{}", String.class);
    return result;
  }
}
