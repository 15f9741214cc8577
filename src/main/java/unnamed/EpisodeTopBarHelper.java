/*
 * Puts a practice label into the top bar's external function container and, on a tap, asks the
 * classroom API for this episode's exercise on the IO scheduler, then opens it on the main thread
 * through the router with REQUEST_EXERCISE. The host activity must forward that request's result
 * to onFavoriteResult, which relabels the same view, so the view is built once in the constructor
 * and kept in a field.
 */
package unnamed;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.engine.BaseEngine;
import com.vallenix.android.module.video.ketang.apis.KeTangKeApi;
import com.vallenix.android.module.video.ketang.data.KeTangExercise;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * For a practice live episode, adds a practice button to the top bar's function area. A tap fetches
 * the episode's in-class exercise and opens it; the host passes the finished result back.
 */
public class EpisodeTopBarHelper {
    /** The request code the hosting activity forwards to onFavoriteResult. */
    public static final int REQUEST_EXERCISE = 526;

    private final FbActivity activity;
    private final long episodeId;
    private final long bizId;
    private final int bizType;
    private final TextView practiceView;

    public EpisodeTopBarHelper(FbActivity activity, VideoControlPanel.ExternalFuncHost topBar, long episodeId,
                               long bizId, int bizType, boolean isLive, BaseEngine engine) {
        this.activity = activity;
        this.episodeId = episodeId;
        this.bizId = bizId;
        this.bizType = bizType;

        LinearLayout container = topBar.getExternalFuncContainer();
        practiceView = new TextView(activity);
        practiceView.setText("练习");
        practiceView.setTextColor(0xFFFFFFFF);
        practiceView.setGravity(Gravity.CENTER);
        practiceView.setPadding(DensityUtils.dp2px(8), 0, DensityUtils.dp2px(8), 0);
        // The label fills the container's height and is as wide as its text plus the 8dp padding
        // on each side.
        container.addView(practiceView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        practiceView.setOnClickListener(v -> {
            openExercise();
            // The click is reported to the analytics SDK right after the request starts; the
            // request itself finishes asynchronously.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void openExercise() {
        // The episode id, biz id and biz type are the values given to the constructor; the
        // trailing null and 0 are passed as they stand.
        KeTangKeApi.create().getExercise(episodeId, bizId, bizType, null, 0)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserverNew<BaseRsp<KeTangExercise>>(activity) {
                    @Override
                    public void onData(BaseRsp<KeTangExercise> rsp) {
                        KeTangExercise exercise = rsp.getData();
                        // An empty data field means the episode has no exercise, so only a toast
                        // shows and nothing opens.
                        if (exercise == null) {
                            UiHelper.showToast("暂无练习");
                            return;
                        }
                        // For example, prefix "xingce" and exercise id 5 give
                        // "/ketang/xingce/exercise/5"; the request code routes the finished result
                        // back to the host.
                        Router.getInstance().open(activity, String.format("/ketang/%s/exercise/%s",
                                exercise.getTikuPrefix(), exercise.getTikuExerciseId()), REQUEST_EXERCISE);
                    }
                });
    }

    /** The exercise came back finished: the button says so. */
    public void onFavoriteResult() {
        practiceView.setText("已练习");
    }
}
