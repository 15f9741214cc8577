/*
 * Plays back a recorded session: an OfflinePlay engine is built, and an EpisodeMetaEnterViewModel
 * supplies meta for storage registration and a ticket for opening the media. A successful open
 * makes LiveRoomViewModel load room data and questions. When the questions arrive, the title is
 * set, the bottom bar is bound to the engine with the duration reported by onMediaInfo, and
 * playback starts. Play state from the bottom bar is pushed into PlayStateViewModel, and the bar
 * shows and hides together with the top bar.
 */
package com.vallenix.android.module.interview_jams.leader_less;

import android.os.Handler;
import android.view.View;

import butterknife.BindView;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.business.ke.data.EpisodeMeta;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.module.video.api.VideoStatisticsApi;
import com.vallenix.android.module.video.data.MediaInfo;
import com.vallenix.android.module.video.data.Ticket;
import com.vallenix.android.module.video.engine.BaseEngine;
import com.vallenix.android.module.video.engine.Callback;
import com.vallenix.android.module.video.engine.CoreDispatcher;
import com.vallenix.android.module.video.engine.EngineCallback;
import com.vallenix.android.module.video.engine.OfflinePlay;
import com.vallenix.android.module.video.engine.StorageCallback;
import com.vallenix.android.question.common.data.MixQuestionWrapper;

import unnamed.EpisodeMetaEnterViewModel;
import unnamed.PlayStateViewModel;
import unnamed.JsonUtils;
import unnamed.LiveRoomViewModel;
import unnamed.VideoStatisticsLogger;
import androidx.lifecycle.ViewModelProviders;

public class OfflineActivity extends BaseActivity {

    private OfflinePlay offlinePlay;
    private EpisodeMetaEnterViewModel metaViewModel;
    private LiveRoomViewModel roomInfoViewModel;
    private PlayStateViewModel playStateViewModel;
    /**
     * Set by the engine's onMediaInfo and read once when the bottom bar is bound; it is still 0 if
     * no media info has arrived by then.
     */
    private int duration;

    @BindView(R.id.bottom_bar)
    OfflineBottomBar bottomBar;

    @Override
    public void onBackPressed() {
        // Back closes an open chat panel first; otherwise it leaves with no confirmation dialog.
        if (chatView.getVisibility() == View.VISIBLE) {
            chatView.setVisibility(View.GONE);
            chatEntryButton.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.leader_less_offline_activity;
    }

    @Override
    protected boolean isRoomReady() {
        try {
            offlinePlay = new OfflinePlay(this);
            // One Callback serves the dispatcher, setCallback and registerCallback.
            Callback callback = new Callback(new Handler(), "offline");
            offlinePlay.init(new CoreDispatcher(callback));
            offlinePlay.setClientInfo(VideoStatisticsApi.getNetworkType(), 2,
                    FbAppConfig.getInstance().getVersionName());
            offlinePlay.setCallback(callback);
            offlinePlay.registerCallback(callback, 0);
            offlinePlay.addEngineCallback(new EngineCallback() {
                @Override
                public void onRunAsync(long runAfter) {
                    // The async re-entry is skipped after release.
                    if (!offlinePlay.isRelease()) {
                        offlinePlay.invokeAsync(runAfter);
                    }
                }

                @Override
                public void onMediaInfo(MediaInfo mediaInfo) {
                    duration = mediaInfo.getDuration();
                }
            });
            return true;
        } catch (Exception x) {
            // Failures are logged with false as the first argument, where LiveActivity passes
            // true, and the room is reported as not ready.
            VideoStatisticsLogger.logInitEngineFailure(false, episodeId, x.getMessage());
        }
        return false;
    }

    @Override
    protected BaseEngine getEngine() {
        return offlinePlay;
    }

    @Override
    protected void observeViewModel() {
        super.observeViewModel();

        metaViewModel = ViewModelProviders.of(getSelf(),
                new EpisodeMetaEnterViewModel.Factory(episodeId, kePrefix, bizId, bizType))
                .get(EpisodeMetaEnterViewModel.class);
        // Meta goes to registerStorage and the ticket to openMedia; a successful open then
        // triggers loadRoomAndQuestions, whose question wrapper reaches selectKaoChangTab.
        metaViewModel.getMetaLiveData().observe(getSelf(), meta -> registerStorage(meta));
        metaViewModel.getTicketLiveData().observe(getSelf(), ticket -> openMedia(ticket));

        roomInfoViewModel = ViewModelProviders.of(getSelf(),
                new LiveRoomViewModel.Factory(episodeId))
                .get(LiveRoomViewModel.class);
        roomInfoViewModel.getQuestionWrapperLiveData()
                .observe(getSelf(), wrapper -> onQuestionLoaded(wrapper));
        // Created without a factory, so this is the activity-scoped default instance that anything
        // else asking this activity for a PlayStateViewModel also gets.
        playStateViewModel = ViewModelProviders.of(getSelf()).get(PlayStateViewModel.class);

        metaViewModel.loadEnterData();
        loadingView.setVisibility(View.VISIBLE);
    }

    private void registerStorage(EpisodeMeta meta) {
        // The replay data version comes from the episode LiveData, which must already hold a value
        // when the meta arrives.
        offlinePlay.registerStorageCallback(new StorageCallback(
                kePrefix,
                bizId,
                episodeId,
                metaViewModel.getEpisodeLiveData().getValue().getReplayDataVersion(),
                bizType,
                bizId,
                meta));
    }

    private void openMedia(Ticket ticket) {
        if (ticket != null) {
            // A negative result means failure and shows the error dialog; room and question
            // loading start only on success.
            if (offlinePlay.openMedia(JsonUtils.toJson(ticket)) < 0) {
                showAlertDialog("进入房间失败", true);
            } else {
                roomInfoViewModel.loadRoomAndQuestions();
            }
        }
    }

    private void onQuestionLoaded(MixQuestionWrapper wrapper) {
        selectKaoChangTab();
    }

    @Override
    protected void bindClickListeners() {
        super.bindClickListeners();
        // A null listener is passed here, where LiveActivity supplies one that opens the message
        // input.
        chatView.bind(getEngine(), null);
    }

    protected void selectKaoChangTab() {
        topBarTitle.setText(metaViewModel.getEpisodeLiveData().getValue().getTitle());
        // Binding after the questions load reads whatever duration onMediaInfo has stored so far;
        // the callback forwards each play or pause state to initRoom.
        bottomBar.bind(getSelf(), offlinePlay, duration, ready -> initRoom(ready));
        // Playback starts on its own once the screen is ready.
        bottomBar.play();
        loadingView.setVisibility(View.GONE);
    }

    private void initRoom(Boolean play) {
        // setValue is the main-thread LiveData update; it is reached through the bar's play and
        // pause, which run from click handlers and from selectKaoChangTab.
        playStateViewModel.getFlagLiveData().setValue(play);
    }

    @Override
    protected void setTopBarVisible(boolean visible) {
        super.setTopBarVisible(visible);
        bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onClassEnded() {
        // The dialog cannot be cancelled, and its positive button only finishes the activity.
        new AlertDialog.Builder(this)
                .dialogManager(getDialogManager())
                .title("面试已结束")
                .positiveText(R.string.ok)
                .negativeText("")
                .cancelable(false)
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        finish();
                    }
                })
                .build()
                .show();
    }
}
