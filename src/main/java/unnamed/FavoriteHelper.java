/*
 * Binds a favorite icon for one question to a CollectViewModel. The icon stays disabled until a
 * collected state is known, either from the cache or from a request whose result arrives through
 * the observed LiveData. A click flips the state through the view model, shows a toast and
 * broadcasts question.favorite.changed.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.gwy.question.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import androidx.lifecycle.LifecycleOwner;

public class FavoriteHelper {

    /**
     * 绑定收藏/取消收藏按钮：切换图标、toast 提示、埋点，并发送 question.favorite.changed 事件。
     *
     * @param vm           CollectViewModel
     * @param ivFavorite   收藏按钮 ImageView
     * @param questionId   问题 ID
     * @param lco          观察收藏状态所用的 LifecycleOwner
     */
    public static void bindFavorite(CollectViewModel vm,
                                     ImageView ivFavorite,
                                     long questionId,
                                     LifecycleOwner lco) {
        // setFavoriteIcon re-enables the icon, so clicks are ignored until a state has been shown.
        ivFavorite.setEnabled(false);

        vm.getLiveData(Long.valueOf(questionId)).observe(lco, collected -> {
            applyFavoriteState(ivFavorite, collected);
        });

        // On a cache hit the icon is set at once; otherwise requestOne fills the LiveData observed
        // above.
        if (vm.isCached(Long.valueOf(questionId))) {
            boolean isCollected = vm.getValue(Long.valueOf(questionId)).booleanValue();
            setFavoriteIcon(ivFavorite, isCollected);
        } else {
            vm.requestOne(Long.valueOf(questionId));
        }

        ivFavorite.setOnClickListener(v -> toggleFavorite(vm, questionId, ivFavorite, v));
    }

    private static void applyFavoriteState(ImageView ivFavorite, Boolean collected) {
        setFavoriteIcon(ivFavorite, collected.booleanValue());
    }

    private static void toggleFavorite(CollectViewModel vm,
                                       long questionId,
                                       ImageView ivFavorite,
                                       View v) {
        // A question with no known state yet counts as not collected, so the first click collects
        // it.
        boolean collected = vm.getValue(Long.valueOf(questionId)) == null
                ? false
                : vm.getValue(Long.valueOf(questionId)).booleanValue();
        String tip = collected ? "已取消收藏" : "已收藏";
        ToastUtils.showShort(tip);
        if (collected) {
            vm.uncollect2(questionId);
        } else {
            vm.collect2(questionId);
            // Only collecting is reported to analytics; uncollecting is not.
            QuestionAnalytics.reportCollect(ivFavorite, questionId);
        }
        // Sent for both collect and uncollect, after the view model call.
        AppRuntime.getInstance().sendAction("question.favorite.changed");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void setFavoriteIcon(ImageView iv, boolean isCollected) {
        int resId = isCollected
                ? R.drawable.title_bar_favorited
                : R.drawable.title_bar_favorite;
        iv.setImageResource(resId);
        iv.setEnabled(true);
    }
}
