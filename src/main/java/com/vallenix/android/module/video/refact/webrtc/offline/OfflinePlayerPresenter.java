/*
 * Runs playback of a recorded session on an OfflinePlay engine and keeps a bottom bar in sync with
 * it. Engine callbacks drive the sequence: media info sets the duration, renders zero progress,
 * seeks to the start and loads marks as seek-bar ticks; room info starts one-second progress
 * polling; data loaded starts playback; end of class records completion. User actions arrive as
 * togglePlay, seekTo and setSpeed, and each one updates the engine, the ProgressHelper that tracks
 * watch positions, and the view listener. Watch progress is saved on destroy and at the end, and
 * finishWithResult hands it back to the calling activity.
 */
package com.vallenix.android.module.video.refact.webrtc.offline;

import android.app.Activity;
import android.content.Intent;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.data.MediaInfo;
import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.data.Ticket;
import com.vallenix.android.module.video.engine.EngineCallback;
import com.vallenix.android.module.video.engine.OfflinePlay;
import com.vallenix.android.module.video.mark.data.Mark;
import com.vallenix.android.module.video.refact.util.ProgressHelper;
import com.vallenix.android.module.video.refact.webrtc.common.PlayerPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import unnamed.ExitReporter;
import unnamed.IoScheduler;
import unnamed.JsonUtils3;
import unnamed.MainScheduler;
import unnamed.MarkViewModel;
import io.reactivex.Observable;
import unnamed.PlayProgressHelper;
import unnamed.OfflineController;
import unnamed.ValueConsumer;
import unnamed.VideoStatisticsLogger;
import androidx.lifecycle.ViewModelProviders;

public class OfflinePlayerPresenter extends PlayerPresenter {

    private boolean playing = false;
    private MediaInfo mediaInfo;
    private Episode episode2;
    private OfflinePlay offlinePlay;
    private OfflineController.Listener viewCallback2;
    private ValueConsumer<Integer> seekListener;

    /**
     * Makes the loading and ready callbacks fire only for the first room info; later room infos
     * still refresh the teacher, the user count and polling.
     */
    private boolean roomInfoReceived;
    private Disposable progressSubscription;
    /**
     * Last position read from the engine, in seconds.
     */
    private int playProgress;
    private boolean ended;
    /**
     * Media duration in whole seconds, truncated from milliseconds: 125900 ms gives 125. It stays
     * 0 until media info arrives.
     */
    private int durationSeconds = 0;
    private ProgressHelper progressHelper;

    private float speed = 1f;


    public OfflinePlayerPresenter(FbActivity activity,
                                  final OfflinePlay offlinePlay,
                                  PlayerViewCallback viewCallback,
                                  PlayerEventListener eventListener,
                                  OfflineController.Listener viewCallback2,
                                  String episodePrefix,
                                  long episodeId,
                                  int sourceType,
                                  Episode episode,
                                  ValueConsumer<Integer> seekListener) {
        super(activity, offlinePlay, viewCallback, eventListener, episodePrefix, episodeId, sourceType, episode);
        this.episode2 = episode;
        this.offlinePlay = offlinePlay;
        this.viewCallback2 = viewCallback2;
        this.seekListener = seekListener;

        // ProgressHelper samples the speed through getPlaybackSpeed, so it sees 0 whenever
        // playback is paused.
        progressHelper = new ProgressHelper(activity,
                this::getPlaybackSpeed, episode.getId());

        offlinePlay.addEngineCallback(new EngineCallback() {
            @Override
            public void onRunAsync(long frameNumber) {
                offlinePlay.invokeAsync(frameNumber);
            }

            @Override
            public void onRoomInfo(RoomInfo roomInfo) {
                if (!roomInfoReceived) {
                    roomInfoReceived = true;
                    viewCallback.onLoading();
                    eventListener.onReady();
                }
                eventListener.onTeacherChanged(episode.getTeacher());
                eventListener.onUserCountChanged(roomInfo.userCount);


                // Polling restarts on every room info; startProgressUpdates disposes any previous
                // subscription first, so ticks never double up.
                startProgressUpdates();
            }

            @Override
            public void onMediaInfo(MediaInfo mediaInfo) {
                OfflinePlayerPresenter.this.mediaInfo = mediaInfo;
                durationSeconds = mediaInfo.getDuration() / 1000;
                viewCallback2.renderProgress(0, durationSeconds);
                // mediaInfo is assigned before seekTo and loadMarks because seekTo returns early
                // without it and onMarksLoaded divides by its duration.
                seekTo(0);
                loadMarks();
            }

            @Override
            public void onDataLoading() {
                viewCallback.onStart2();
            }

            @Override
            public void onDataLoaded() {
                viewCallback.onPause2();
                // Playback starts by itself once the engine reports its data loaded.
                play();
            }

            @Override
            public void onEndClass() {
                ended = true;
                // The helper's positions are set to the full duration before it stops and before
                // progress is saved.
                progressHelper.setPositions(mediaInfo.getDuration(), mediaInfo.getDuration());
                progressHelper.stopWithReason("onEndClass");
                saveProgress(ended);

                viewCallback.onLoaded();
            }
        });
    }

    /**
     * Returns the chosen speed only while playing, and 0 otherwise.
     */
    private Float getPlaybackSpeed() {
        return isPlaying() ? getSpeed() : 0f;
    }

    @Override
    public void onDestroy() {
        stopProgressUpdates();
        saveProgress(ended);
        super.onDestroy();
    }

    /**
     * The view model is scoped to the activity, so a cached list is reused and a refresh is
     * requested only when no value exists yet.
     */
    private void loadMarks() {
        MarkViewModel markViewModel = ViewModelProviders.of(activity).get(MarkViewModel.class);
        markViewModel.getMarks().observe(activity, this::onMarksLoaded);
        if (markViewModel.getMarks().getValue() == null) {
            markViewModel.refresh();
        }
    }

    private void onMarksLoaded(List<Mark> marks) {
        List<Integer> ticks = new ArrayList<>();
        for (Mark mark : marks) {
            // Each mark's time is taken as a fraction of the duration in milliseconds and mapped
            // onto the seek bar's seconds scale: a mark at 30000 in a 120000 ms video with
            // durationSeconds 120 lands at tick 30.
            float position = (float)(mark.getRelativeTime()) / mediaInfo.getDuration();
            ticks.add((int) (durationSeconds * position));
        }
        viewCallback2.setTicks(ticks);
    }

    private void saveProgress(boolean ended) {
        // Nothing is saved before media info arrives.
        if (mediaInfo == null) {
            return;
        }

        int watchedSeconds = progressHelper.getEndPosition();

        PlayProgressHelper.saveProgress(episode2.getId(), watchedSeconds);

        // Nonzero ids passed to the constructor win; zero means unset and falls back to the
        // episode's own business id and type.
        long bizId = episodeId != 0 ?
                episodeId : (episode2 != null ? episode2.getBizId() : 0);
        int bizType = sourceType != 0 ? sourceType :
                (episode2 != null ? episode2.getBizType() : 0);

        progressHelper.reportWatch(courseName,
                episode2.getId(),
                bizId,
                bizType,
                false,
                ended,
                watchedSeconds,
                mediaInfo.getDuration() / 1000);
    }

    public boolean openTicket(Ticket ticket) {
        viewCallback.onFinish();
        // A non-negative result from openMedia counts as success; on failure the view is asked to
        // offer a retry.
        boolean needEnterRoom = offlinePlay.openMedia(JsonUtils3.toJson(ticket)) >= 0;

        if (needEnterRoom) {
            eventListener.onEpisodeChanged(episode2);
            eventListener.onEngineStatus(courseName, episode2, offlinePlay);
            VideoStatisticsLogger.logEnterRoomSuccess(false, episode2.getId());
        } else {
            viewCallback.onRetry();
            VideoStatisticsLogger.logEnterRoomFailure(false, episode2.getId());
        }
        return needEnterRoom;
    }

    public void finishWithResult(Activity activity) {
        if (mediaInfo == null) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("episode_id", episode2.getId());
        int watchedSeconds = progressHelper.getEndPosition();
        intent.putExtra("watched.seconds", watchedSeconds);
        // Fraction of the video watched: 90 seconds of a 120000 ms video gives 0.75.
        intent.putExtra("watched.percent",
                (double)(watchedSeconds * 1f / (mediaInfo.getDuration() / 1000)));

        activity.setResult(Activity.RESULT_OK, intent);
    }

    public void togglePlay() {
        // A short toast appears only when pausing.
        if (playing) {
            ToastUtils.showShort("已暂停");
        }

        if (playing) {
            pause();
        } else {
            play();
        }
    }

    public void play() {
        playing = true;
        offlinePlay.play();
        viewCallback2.setPlaying(true);

        progressHelper.start();
    }

    public void pause() {
        playing = false;
        offlinePlay.pause();
        viewCallback2.setPlaying(false);

        progressHelper.stopWithReason("pause");
        // Pausing also stops progress polling. play does not restart it; within this class only
        // room info and explicit startProgressUpdates calls do.
        stopProgressUpdates();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void startProgressUpdates() {
        stopProgressUpdates();
        
        // Ticks are emitted on the io scheduler and delivered on the main thread, where the view
        // is updated.
        progressSubscription = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(this::onProgressTick);
    }

    /**
     * Engine progress is in seconds and is multiplied by 1000 for the helper, which receives it
     * alongside the duration in milliseconds.
     */
    private void onProgressTick(Long tick) throws Exception {
        playProgress = offlinePlay.getPlayProgress();
        progressHelper.setPositions(mediaInfo.getDuration(), playProgress * 1000);
        viewCallback2.renderProgress(playProgress, durationSeconds);
    }

    public long getPlayProgressMillis() {
        return playProgress * 1000;
    }

    public long getDurationMillis() {
        return mediaInfo != null ? mediaInfo.getDuration() : 0;
    }

    public void stopProgressUpdates() {
        // A subscription that is already disposed is left in place; the next call sees it as
        // disposed and does nothing.
        if (progressSubscription != null
                && !progressSubscription.isDisposed()) {
            progressSubscription.dispose();
            progressSubscription = null;
        }
    }

    /**
     * progress is in seconds. The helper is stopped around the jump and restarted only while
     * playback is running. Polling is stopped and not restarted here, and the bar is rendered at
     * the target immediately.
     */
    public void seekTo(int progress) {
        if (mediaInfo == null) {
            return;
        }

        progressHelper.stopWithReason("seek");
        stopProgressUpdates();
        viewCallback2.renderProgress(progress, mediaInfo.getDuration() / 1000);
        eventListener.onCountdown(progress);

        offlinePlay.seek(progress);
        if (playing) {
            progressHelper.start();
        }

        if (seekListener != null) {
            seekListener.accept(progress);
        }
    }

    /**
     * The engine, the stored value and the label change together; getSpeed returns the stored
     * value that SpeedHelper uses to pick the next speed.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        offlinePlay.setSpeed(speed);
        viewCallback2.renderSpeed(speed);
    }

    public float getSpeed() {
        return speed;
    }

    public int enterTrafficSavingMode(boolean on) {
        return offlinePlay.enterVideoTrafficSavingMode(on);
    }

    /**
     * Reports the exit with the episode details before pausing playback.
     */
    public void exitWithReport() {
        ExitReporter.report(activity, courseName, episodeId, episode2);
        pause();
    }

    /**
     * Accepts ids strictly between 1 and one less than the duration in seconds, so a 120000 ms
     * video allows 2 to 118. Before media info arrives the duration is 0 and no id is valid.
     */
    @Override
    public boolean isValidId(int id) {
        return id > 1
                && id < (getDurationMillis() / 1000) - 1;
    }
}
