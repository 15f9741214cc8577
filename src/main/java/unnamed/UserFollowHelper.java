/*
 * Toggles following a user and reports the outcome once. It resets the view model's result,
 * observes it for a success or failure state, then fires the request.
 */
package unnamed;

import unnamed.ApiResult;
import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.moment.user.data.UserRelation;
import androidx.lifecycle.LifecycleOwner;

/**
 * 关注用户帮助类
 */
public class UserFollowHelper {

    private UserFollowViewModel followViewModel = new UserFollowViewModel();

    /**
     * 关注/取消关注用户
     *
     * @param lifecycleOwner 依赖的生命周期
     * @param userRelation 用户关系
     * @param callback 接口回调
     */
    public void toggleFollow(LifecycleOwner lifecycleOwner, UserRelation userRelation, Callback2<Boolean, Boolean> callback) {
        if (userRelation == null) {
            return;
        }
        // Resets the LiveData to state -1 and drops observers from an earlier toggle, so a stale
        // success or failure is not replayed to the new observer.
        followViewModel.getResultData(true).removeObservers(lifecycleOwner);
        // 监听关注数据
        followViewModel.getResultData(false).observe(lifecycleOwner, (ApiResult result) -> {
            int statusType = result.getState();
            // State 1 is success and 2 is failure. -1 and 0 are ignored, so the observer waits
            // past the reset and loading states.
            if (statusType == 1) {
                // Flips the local follow flag only when the result belongs to this very object,
                // compared by reference.
                if (userRelation == result.getData()) {
                    userRelation.setIsFollow(!userRelation.isFollow());
                }
                if (callback != null) {
                    callback.apply(true);
                }
                followViewModel.getResultData(true).removeObservers(lifecycleOwner);
            } else if (statusType == 2) {
                String errorMessage = result.getMessage();
                if (StringUtils2.isEmpty((CharSequence) errorMessage)) {
                    // With no server message, the text depends on the current flag, which is left
                    // unflipped on failure.
                    errorMessage = userRelation.isFollow() ? "取消关注失败" : "关注失败";
                }
                ToastUtils.showShort(errorMessage);
                if (callback != null) {
                    callback.apply(false);
                }
                // Removing observers after either outcome keeps this toggle from answering later
                // requests.
                followViewModel.getResultData(true).removeObservers(lifecycleOwner);
            }
        });
        // 网络请求
        followViewModel.toggleFollow(userRelation);
    }
}
