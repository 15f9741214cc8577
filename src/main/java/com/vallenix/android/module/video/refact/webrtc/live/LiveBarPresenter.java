/*
 * Keeps the live bottom bar's time text and slide page counter current for a live episode, and
 * maps play and pause onto the episode controller. start() writes the time once, starts a
 * one-second refresh timer, sets the title, and registers an engine callback. That callback caches
 * room info, the slide total and the class start time, and ending the class stops the timer.
 * updateTimeText picks the time text from three formats, and both the timer and the engine events
 * feed it. The constructor registers the presenter as a lifecycle observer, so the timer is
 * disposed when the host activity is destroyed.
 */
package com.vallenix.android.module.video.refact.webrtc.live;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.data.KeynoteInfo;
import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.engine.EngineCallback;
import com.vallenix.android.module.video.engine.Live;
import com.vallenix.android.module.video.mark.CenterBar;

import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import unnamed.DimenUtils;
import unnamed.EpisodeFavoriteViewModel;
import unnamed.IoScheduler;
import androidx.lifecycle.LifecycleObserver;
import unnamed.MainScheduler;
import androidx.lifecycle.OnLifecycleEvent;
import unnamed.PlayerControl;
import unnamed.TimeFormatter5;
import unnamed.VideoActionCallbacks;
import unnamed.VideoControlPanel;
import io.reactivex.Observable;

public class LiveBarPresenter extends VideoControlPanel implements LifecycleObserver {
    private FbActivity activity2;
    private Live live;
    private EpisodeFavoriteViewModel playController;

    /**
     * Slide total cached from the last keynote info, so page-turn events, which carry only an
     * index, can still show it; it stays 0 until keynote info arrives.
     */
    private int totalPageNumber;
    private RoomInfo roomInfo;
    /**
     * Subscription of the running one-second timer, or null when stopped; startTimer and stopTimer
     * treat null as "not running".
     */
    private Disposable timer;

    public interface BarView extends VideoControlPanel.OrientationIcons {
        void setTimeText(String time);

        void setPageNumber(int currentIndex, int total);

        /**
         * Renders the page label for a text view: the current page in bold white at 14dp, then " /
         * total" in the view's own style, so 3 and 10 give "3 / 10".
         */
        static SpannableStringBuilder buildPageNumberText(TextView pageNumTextView, int pageIndex, int totalPageNumber) {
            return SpanUtils.with(pageNumTextView).append(pageIndex + "").setForegroundColor(Color.WHITE)
                    .setFontSize(DimenUtils.dpToPx(pageNumTextView.getContext(), 14.0F))
                    .setBold()
                    .append(" / " + totalPageNumber)
                    .create();
        }
    }

    public LiveBarPresenter(
            FbActivity activity, EpisodeFavoriteViewModel playerController, Live live,
            PlayerControl playerControl, VideoControlPanel.FavoriteBar favoriteBar,
            LiveBarPresenter.BarView barView, CenterBar centerBar,
            VideoActionCallbacks.ActionCallback2 rewindCallback, VideoActionCallbacks.ActionCallback2 forwardCallback
    ) {
        super(
                activity, playerControl, playerController.getEpisodeId(), favoriteBar,
                barView, centerBar, rewindCallback, forwardCallback
        );
        this.activity2 = activity;
        this.live = live;
        this.playController = playerController;

        activity.getLifecycle().addObserver(this);
    }

    public void start() {
        updateTimeText();
        startTimer();

        favoriteBar.setTitle(playController.getEpisode().getTitle());

        live.addEngineCallback(new EngineCallback() {
            @Override
            public void onRoomInfo(RoomInfo roomInfo) {
                LiveBarPresenter.this.roomInfo = roomInfo;
                updateTimeText();
            }

            @Override
            public void onKeynoteInfo(KeynoteInfo keynoteInfo) {
                // The engine's page index is shown plus one, so index 0 appears as page 1 of the
                // reported total.
                totalPageNumber = keynoteInfo.getTotalPageNumber();
                ((BarView) orientationIcons).setPageNumber(
                        keynoteInfo.getCurrentPageIndex() + 1, keynoteInfo.getTotalPageNumber()
                );
            }

            @Override
            public void onPageTo(int pageIndex) {
                ((BarView) orientationIcons).setPageNumber(pageIndex + 1, totalPageNumber);
            }

            @Override
            public void onStartClass(long startTime) {
                // Before any room info arrives, the start time has nowhere to go and is dropped;
                // updateTimeText then returns early anyway.
                if (roomInfo != null) {
                    roomInfo.setStartTime(startTime);
                }
                updateTimeText();
            }

            @Override
            public void onEndClass() {
                stopTimer();
            }
        });
    }

    /**
     * Calls play() when the controller's isFavorite() reports true and pause() otherwise.
     */
    public void togglePlayPause() {
        if (playController.isFavorite()) {
            play();
        } else {
            pause();
        }
    }

    public void pause() {
        playController.favorite2();
    }

    public void play() {
        playController.unfavorite();
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public void onHostDestroy() {
        stopTimer();
    }

    private void startTimer() {
        // Returning early keeps repeated starts from stacking a second interval subscription.
        if (timer != null) {
            return;
        }
        final LiveBarPresenter that = LiveBarPresenter.this;
        // Ticks are produced on the IO scheduler but delivered on the main thread, so onTimerTick
        // may touch views.
        timer = Observable.interval(1L, TimeUnit.SECONDS)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(tick -> that.onTimerTick(tick));
    }

    private void onTimerTick(Long tick) throws Exception {
        updateTimeText();
    }

    private void stopTimer() {
        if (timer != null) {
            timer.dispose();
            // Clearing the field lets startTimer create a new timer later.
            timer = null;
        }
    }

    private void updateTimeText() {
        Episode episode = playController.getEpisode();
        // Both the episode and room info are needed; without either, the previous text stays on
        // screen.
        if (episode == null) {
            return;
        }
        if (roomInfo == null) {
            return;
        }

        long now = System.currentTimeMillis();
        String line;
        // A positive room start time shows the time since the class began; otherwise a scheduled
        // start already past shows how late it is, and otherwise the time left. For example, with
        // no room start and an episode start 300000 ms ahead, the pre-play string gets
        // formatDuration(300000).
        if (roomInfo.getStartTime() > 0) {
            line = String.format(getString(R.string.play_live_time_play),
                    TimeFormatter5.formatDuration(now - roomInfo.getStartTime())
            );
        } else if (now > episode.getStartTime()) {
            line = String.format(getString(R.string.play_live_time_expired),
                    TimeFormatter5.formatDuration(now - episode.getStartTime())
            );
        } else {
            line = String.format(getString(R.string.play_live_time_preplay),
                    TimeFormatter5.formatDuration(episode.getStartTime() - now)
            );
        }

        ((BarView) orientationIcons).setTimeText(line);
    }

    private String getString(int resId) {
        return activity2.getString(resId);
    }
}
