/*
 * Plays back a recorded interview episode with the OfflinePlay engine, inside BaseActivity's
 * shared room UI. onInterviewReady zips the episode info with the locally loaded episode meta,
 * registers a StorageCallback built from both, creates a ticket for the episode and opens the
 * media with it. OfflineBottomBar adds play/pause, speed cycling, seeking and a once-per-second
 * progress poll. It reacts to the engine's media-info and room-info callbacks and reports play
 * state back to the activity's teacher views. The mic button is hidden, and the question and
 * speaking hooks are fixed for replay.
 */
package com.vallenix.android.module.interview_jams.interview;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.business.ke.Api;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.EpisodeMeta;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.module.interview_jams.interview.view.FakeTeacherView;
import com.vallenix.android.module.video.api.VideoStatisticsApi;
import com.vallenix.android.module.video.data.MediaInfo;
import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.data.Speaker;
import com.vallenix.android.module.video.data.Ticket;
import com.vallenix.android.module.video.engine.Callback;
import com.vallenix.android.module.video.engine.CoreDispatcher;
import com.vallenix.android.module.video.engine.EngineCallback;
import com.vallenix.android.module.video.engine.IPlayerEngine;
import com.vallenix.android.module.video.engine.OfflinePlay;
import com.vallenix.android.module.video.engine.StorageCallback;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiRspContentException;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import io.reactivex.Emitter;
import unnamed.EpisodeDownloadTask;
import unnamed.IoScheduler;
import unnamed.JsonUtils3;
import unnamed.MainScheduler;
import io.reactivex.Observable;
import unnamed.PlayerBarViews;
import unnamed.RemoteLogger;
import unnamed.TicketUtils;
import unnamed.ValueConsumer;
import unnamed.ViewUtils;

public class OfflineActivity extends BaseActivity {
    /**
     * Assigned in initEngineCallback and returned by getPlayerEngine; the bottom bar holds the
     * same instance.
     */
    private OfflinePlay offlinePlayer;
    /**
     * Kept only so onDestroy can stop its progress timer.
     */
    private OfflineBottomBar bottomBarController;

    @Override
    protected void initEngineCallback() {
        offlinePlayer = new OfflinePlay(this);
        // The Handler is bound to the looper of the calling thread, and one Callback instance is
        // used for the dispatcher, the engine callback and registration under 1.
        Callback callback = new Callback(new Handler(), "offline");
        CoreDispatcher dispatcher = new CoreDispatcher(callback);
        offlinePlayer.init(dispatcher);
        offlinePlayer.setClientInfo(VideoStatisticsApi.getNetworkType(), 2, FbAppConfig.getInstance().getVersionName());
        offlinePlayer.setCallback(callback);
        offlinePlayer.registerCallback(callback, 1);
        offlinePlayer.addEngineCallback(new EngineCallback() {
            @Override
            public void onRunAsync(long delayMilliSeconds) {
                // Hands the engine's own scheduling request straight back to it.
                offlinePlayer.invokeAsync(delayMilliSeconds);
            }

            @Override
            public void onMediaInfo(MediaInfo mediaInfo) {
                // Every time media info arrives, playback is sent to position 0.
                offlinePlayer.seek(0);
            }
        });

        ViewUtils.inflateView(topBar, R.layout.interview_jams_live_top_bar);
        // Back here finishes the page directly, with no confirm dialog.
        topBar.findViewById(R.id.top_bar_back).setOnClickListener(this::onQuestionClick);

        // The bar inflates its own layout into bottomBar and adds its own engine callback to the
        // same player.
        bottomBarController = new OfflineBottomBar(bottomBar, offlinePlayer, this::setTeacherViewsPlaying);

        // INVISIBLE rather than GONE, so the hidden mic button still keeps its place in the
        // layout.
        mineMicBtn.setVisibility(View.INVISIBLE);

        // Called last so the player, the top bar and the bottom bar all exist before the base
        // class goes on.
        super.initEngineCallback();
    }

    private void onQuestionClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Called by the bottom bar with its new playing flag after each play/pause tap, and applied to
     * every fake teacher view.
     */
    private void setTeacherViewsPlaying(Boolean playing) {
        for (FakeTeacherView view : fakeTeacherViews) {
            if (playing) {
                view.pauseVideo();
            } else {
                view.resumeVideo();
            }

        }
    }

    @Override
    protected void onInterviewReady() {
        // zip waits for one episode and one meta value before prepareTicket runs. The work is
        // subscribed on the IO scheduler, so the blocking meta fetch stays off the main thread.
        // Results are observed on the main thread.
        Observable.zip(
                        Api.createApi(kePrefix).episodeInfo(episodeId, bizType, bizId).map(OfflineActivity::extractEpisode),
                        Observable.create(this::loadEpisodeMeta),
                        this::prepareTicket)
                  .subscribeOn(IoScheduler.get())
                  .observeOn(MainScheduler.get())
                  .subscribe(new ApiObserverNew<Ticket>(this) {
                      @Override
                      public void onData(Ticket ticket) {
                          getDialogManager().showLoading(OfflineActivity.this, "");
                          // Opening the media runs in the permission callback whatever the
                          // request's result, with the loading dialog already showing.
                          requestMediaPermissions(granted -> enterRoom(ticket, granted));
                      }

                      private void enterRoom(Ticket ticket, Boolean granted) {
                          // A negative return from openMedia is reported through the same path as
                          // a failed request.
                          int ret = offlinePlayer.openMedia(JsonUtils3.toJson(ticket));
                          if (ret < 0) {
                              handleError(new ApiRspContentException(-1, "live engine enter room fail:" + ret));
                              return;
                          }

                          initContent();
                          debug("enter room succ");
                      }

                      @Override
                      public void handleError(Throwable error) {
                          // Every failure is logged with the episode id and closes the page.
                          // ApiRspContentException shows its own message, and any other error goes
                          // to the base observer's handling.
                          RemoteLogger.getInstance().log("error", "interview_jam", null,
                                                          String.format("live page, enter room fail, episodeId:%s",
                                                                        episodeId));
                          if (error instanceof ApiRspContentException) {
                              ToastUtils.showShort(((ApiRspContentException) error).message);
                          } else {
                              super.handleError(error);
                          }
                          finish();
                      }
                  });
    }

    /**
     * Turns an unsuccessful episode response into an ApiRspContentException, so the zip fails
     * before prepareTicket runs.
     */
    private static Episode extractEpisode(BaseRsp<Episode> episodeRsp) throws Exception {
        if (!episodeRsp.isSuccess()) {
            throw new ApiRspContentException(episodeRsp.getCode(), episodeRsp.getMessage());
        }
        return episodeRsp.getData();
    }

    /**
     * Emits a single meta value; a null result is thrown, and Observable.create passes that
     * exception to the observer as an error.
     */
    private void loadEpisodeMeta(Emitter<EpisodeMeta> emitter) throws Exception {
        EpisodeMeta meta = EpisodeDownloadTask.fetchEpisodeMeta(kePrefix, bizId, episodeId, bizType, bizId);
        if (meta == null) {
            throw new Exception("load episode meta fail");
        }
        emitter.onNext(meta);
    }

    /**
     * The storage callback is registered before the ticket is returned, so it is in place by the
     * time enterRoom calls openMedia. The returned ticket is built from the episode id alone.
     */
    private Ticket prepareTicket(Episode episode, EpisodeMeta meta) throws Exception {
        StorageCallback storage = new StorageCallback(
                kePrefix,
                bizId,
                episodeId,
                episode.getReplayDataVersion(),
                bizType,
                bizId,
                meta);
        offlinePlayer.registerStorageCallback(storage);
        return TicketUtils.createTicket(episodeId);
    }

    @Override
    protected IPlayerEngine getPlayerEngine() {
        return offlinePlayer;
    }

    @Override
    protected boolean isSingleStudentMode() {
        // Unlike the live page, replay runs in multi-student mode.
        return false;
    }

    @Override
    protected void setQuestionEnabled(boolean enabled) {
        // The argument is ignored; questions are always enabled during replay.
        super.setQuestionEnabled(true);
    }

    /**
     * Replay has no local mic, so speaking changes leave the UI untouched.
     */
    @Override
    protected void onSpeakingChanged(RoomInfo roomInfo, boolean speaking) {
    }

    @Override
    protected float getVolumeLevel(long uid) {
        // Same mapping as the live page without the self branch: the teacher is read on id 20,
        // other speakers on their mic id, and unknown uids give 0. It is scaled by 1/10, e.g. 5
        // gives 0.5.
        int level;
        RoomInfo roomInfo = offlinePlayer.getRoomInfo();
        if (roomInfo.isTeacher((int) uid)) {
            level = offlinePlayer.getSpeechOutputLevel(20);
        } else {
            Speaker speaker = roomInfo.getSpeakerByUid((int) uid);
            if (speaker != null) {
                level = offlinePlayer.getSpeechOutputLevel(speaker.getMicId());
            } else {
                level = 0;
            }
        }
        return level * 1f / 10;
    }

    @Override
    protected void onClassEnded() {
        // The dialog cannot be cancelled, and dismissing it finishes the page without opening any
        // report.
        new AlertDialog.Builder(this)
                .dialogManager(getDialogManager())
                .title("面试已结束")
                .positiveText(R.string.ok)
                .negativeText("")
                .cancelable(false)
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onDismiss() {
                        finish();
                    }
                })
                .build().show();
    }

    @Override
    protected void setMicEnabled(boolean enabled) {
        // Both bars are shown or hidden together.
        ViewUtils.setVisible(topBar, enabled);
        ViewUtils.setVisible(bottomBar, enabled);
    }

    @Override
    protected void setTitle(String title) {
        ((TextView) topBar.findViewById(R.id.top_bar_title)).setText(title);
    }

    @Override
    public void onDestroy() {
        // Null until initEngineCallback has run; dispose stops the progress timer so it cannot
        // update views after destruction.
        if (bottomBarController != null) {
            bottomBarController.dispose();
        }
        super.onDestroy();
    }

    /**
     * Owns the bottom bar's views and its state, and talks to the engine directly. Its progress
     * timer starts only when the engine reports room info.
     */
    static
    class OfflineBottomBar {
        /**
         * Media length in whole seconds; it stays 0 until the first media info arrives.
         */
        private int duration = 0;
        private OfflinePlay player;
        private EngineCallback engineCallback;
        private Disposable progressSubscription;
        /**
         * Starts true, so the first tap pauses playback.
         */
        private boolean playing = true;
        /**
         * Cycled by SpeedHelper.nextSpeed on each speed tap and pushed to the player.
         */
        private float playbackSpeed = 1.f;

        @BindView(R.id.bottom_bar_play)
        ImageView playView;

        @BindView(R.id.bottom_bar_seek_bar)
        SeekBar progressSeekBar;

        @BindView(R.id.bottom_bar_progress_text)
        TextView progressTextView;

        @BindView(R.id.bottom_bar_speed)
        TextView speedView;

        @BindView(R.id.bottom_bar_orientation_switch)
        protected ImageView orientationSwitchView;

        @BindView(R.id.bottom_bar_full_screen_switch)
        protected ImageView fullScreenSwitchView;

        /**
         * The views are bound by ButterKnife after the layout is inflated, so the listeners below
         * can only be set after bind. The orientation and full-screen switches are hidden on this
         * page.
         */
        public OfflineBottomBar(ViewGroup bar, OfflinePlay offlinePlay, ValueConsumer<Boolean> playingListener) {
            this.player = offlinePlay;
            ViewUtils.inflateView(bar, R.layout.video_webrtc_offline_bottom_bar);
            ButterKnife.bind(this, bar);
            orientationSwitchView.setVisibility(View.GONE);
            fullScreenSwitchView.setVisibility(View.GONE);

            playView.setOnClickListener(v -> onPlayClick(offlinePlay, playingListener, v));
            speedView.setOnClickListener(v -> onSpeedClick(offlinePlay, v));
            progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Polling stops while the user drags, so timer updates cannot move the thumb
                    // away from the finger.
                    stopProgressUpdates();
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The seek bar value is passed to the player unchanged. Polling is not
                    // restarted here; it resumes on the next onRoomInfo.
                    seekTo(seekBar.getProgress());
                    SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
                }
            });
            this.engineCallback = new EngineCallback() {
                @Override
                public void onMediaInfo(MediaInfo mediaInfo) {
                    // Converts milliseconds to whole seconds, e.g. 125400 becomes 125.
                    duration = mediaInfo.getDuration() / 1000;

                }

                @Override
                public void onRoomInfo(RoomInfo roomInfo) {
                    // Each room-info event restarts the one-second progress poll.
                    startProgressUpdates();
                }
            };
            offlinePlay.addEngineCallback(engineCallback);
        }

        private void onPlayClick(OfflinePlay offlinePlay, ValueConsumer<Boolean> playingListener, View view) {
            // Pausing also stops polling; resuming does not restart it here, so progress stays
            // frozen until the next room-info event.
            if (playing) {
                offlinePlay.pause();
                stopProgressUpdates();
            } else {
                offlinePlay.play();
            }
            // The flag flips after the engine call, and the icon and listener get the new value,
            // e.g. a tap while playing sends false.
            playing = !playing;
            PlayerBarViews.BarViewUpdater.setPlayIcon(playView, playing);
            if (playingListener != null) {
                playingListener.accept(playing);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private void onSpeedClick(OfflinePlay offlinePlay, View view) {
            playbackSpeed = com.vallenix.android.module.video.refact.webrtc.offline.OfflineBottomBar.SpeedHelper.nextSpeed(playbackSpeed);

            offlinePlay.setSpeed(playbackSpeed);
            PlayerBarViews.BarViewUpdater.setSpeedText(speedView, playbackSpeed);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        /**
         * Disposes without clearing the field; the isDisposed check in stopProgressUpdates handles
         * any later call.
         */
        public void dispose() {
            if (progressSubscription != null) {
                progressSubscription.dispose();
            }
        }

        private void seekTo(int progress) {
            // Polling stops first so a pending tick cannot overwrite the seek target shown next.
            stopProgressUpdates();
            updateProgressView(progress, duration);
            player.seek(progress);
        }

        private void startProgressUpdates() {
            // Any earlier timer is stopped first, so repeated room-info events never leave two
            // timers running.
            stopProgressUpdates();

            // The first tick comes one second after start, then one each second, all handled on
            // the main thread.
            progressSubscription = Observable
                    .interval(1, TimeUnit.SECONDS)
                    .subscribeOn(IoScheduler.get())
                    .observeOn(MainScheduler.get())
                    .subscribe(this::updateProgress, OfflineBottomBar::logError);
        }

        private void updateProgress(Long tick) throws Exception {
            int progress = player.getPlayProgress();
            updateProgressView(progress, duration);
        }

        private static void logError(Throwable e) throws Exception {
            e.printStackTrace();
        }

        private void stopProgressUpdates() {
            // The field is cleared only when a live timer is disposed.
            if (progressSubscription != null && !progressSubscription.isDisposed()) {
                progressSubscription.dispose();
                progressSubscription = null;
            }
        }

        private void updateProgressView(int progress, int duration) {
            // The max is set before the progress because SeekBar clamps progress to its current
            // max.
            progressSeekBar.setMax(duration);
            progressSeekBar.setProgress(progress);
            PlayerBarViews.BarViewUpdater.setProgressText(progressTextView, progress, duration);
        }
    }
}
