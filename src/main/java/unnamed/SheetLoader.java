/*
 * Loads the exercise sheet for a live room in response to engine events and tells the presenter
 * what to show. bindEngine registers a callback: the room-info, start and self-ended events call
 * loadExercise. loadExercise remembers the sheet so reloadSheet can repeat it, shows the sheet
 * container, fetches the exercise, and then shows the exercise or its report depending on whether
 * it was already submitted. The exercise-end event broadcasts a forced-submit intent, and the
 * result-published event asks the rank presenter to load rankings.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.module.shuatiban.apis.STBTiApi;
import com.vallenix.android.module.video.data.TrumanShuaTiRoomInfo;
import com.vallenix.android.module.video.data.TrumanUserInfo;
import com.vallenix.android.module.video.data.TrumanZixiRoomInfo;
import com.vallenix.android.module.video.engine.BaseEngine;
import com.vallenix.android.module.video.engine.EngineCallback;
import com.vallenix.android.retrofit.observer.RspObserver;

/**
 * 根据场次拉取刷题班的试卷并回调
 *
 */
public class SheetLoader {
    private final long userId;
    /**
     * Lifecycle owner passed to rankPresenter.loadRankInfo when results are published.
     */
    private final LifecycleOwner callback;
    private final SheetPresenter presenter;

    /**
     * The last non-null sheet given to loadExercise, reused by reloadSheet and by the self-ended
     * event; it stays null until one arrives.
     */
    private TrumanZixiRoomInfo.SheetInfo sheetInfo;
    private final long roomId;

    public SheetLoader(long userId, long roomId, LifecycleOwner callback, SheetPresenter presenter) {
        this.userId = userId;
        this.roomId = roomId;
        this.callback = callback;
        this.presenter = presenter;
    }

    /**
     * 绑定刷题引擎
     */
    public void bindEngine(BaseEngine baseEngine, HonorRankPresenter rankPresenter, boolean autoStart) {
        baseEngine.addEngineCallback(new EngineCallback() {
            @Override
            public void onAimedShuaTiRoomInfo(TrumanShuaTiRoomInfo trumanShuaTiRoomInfo) {
                TrumanZixiRoomInfo.SheetInfo sheetInfo = trumanShuaTiRoomInfo.getSheetInfo();
                // Room-info events never start the exercise automatically.
                loadExercise(sheetInfo, trumanShuaTiRoomInfo.getStatus(), false);
            }

            @Override
            public void onExerciseStart(TrumanZixiRoomInfo trumanLiveRoomInfo) {
                // Only the start event passes autoStart through as isLocalStart.
                loadExercise(trumanLiveRoomInfo.getSheetInfo(), 0, autoStart);
            }

            @Override
            public void onStudentEndExercise(TrumanUserInfo quitUserInfo) {
                // Reacts only when the ending student is the signed-in user. It reloads the
                // remembered sheet, so before any sheet has arrived it shows the empty state.
                if (null != quitUserInfo && quitUserInfo.getUserId() == UserSession.getInstance().getUserId()) {
                    loadExercise(sheetInfo, 1, false);
                    VideoStatisticsLogger.logStudentEndExercise("shuatiban");
                }
            }

            @Override
            public void onExerciseEnd() {
                // Tells local receivers to submit now; their intent filter must match this action
                // string.
                Intent intent = new Intent("com.vallenix.android.module.shuatiban.room.forceSubmit");
                LocalBroadcastManager.getInstance(AppContext.get()).sendBroadcast(intent);
            }

            @Override
            public void onPublishExerciseResult() {
                rankPresenter.loadRankInfo(callback);
            }
        });
    }

    public void reloadSheet() {
        if (null == sheetInfo) {
            return;
        }

        loadExercise(sheetInfo, 1, false);
    }

    /**
     * 拉取试卷
     */
    private void loadExercise(TrumanZixiRoomInfo.SheetInfo sheetInfo, int status, boolean isLocalStart) {
        // A room without a sheet shows the empty state and leaves the remembered sheet unchanged.
        if (null == sheetInfo) {
            presenter.showEmpty();
            return;
        }

        this.sheetInfo = sheetInfo;

        // 展示试卷容器
        presenter.showSheet(sheetInfo.tiCourse, sheetInfo.sheetId);

        // This observer gets no lifecycle owner, and only success is handled, so a failed request
        // leaves the container shown without an exercise or report.
        STBTiApi.createApi()
                .getExercise(sheetInfo.tiCourse, sheetInfo.sheetId, 116, "ubb")
                .subscribe(new RspObserver<Exercise>() {
                    @Override
                    public void onRspSuccess(Exercise exercise) {
                        if (!exercise.isSubmitted()) {
                            // 加载试卷
                            presenter.showExercise(sheetInfo.tiCourse, exercise.getId(), isLocalStart);
                        } else {
                            // 服务端返回已提交，加载报告
                            presenter.showReport(sheetInfo.tiCourse, exercise.getId());
                        }
                    }
                });
    }
}
