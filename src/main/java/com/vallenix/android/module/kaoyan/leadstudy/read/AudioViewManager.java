/*
 * Ties one ExoMediaPlayer to a floating and a fixed audio view for a lead-reading task, and routes
 * taps on those views either to the player or to a PlayControlListener. bind must run first: it
 * registers the manager as a lifecycle observer so that release runs on destroy, and then builds
 * the player and the shared click handler. Player callbacks fan out to playbackListeners, where a
 * default entry posts matching updates to both views. Speed and the last seek position are kept in
 * fields and applied again whenever a track starts, and the end of a track asks the control
 * listener to play the next one.
 */
package com.vallenix.android.module.kaoyan.leadstudy.read;

import com.blankj.utilcode.util.ObjectUtils;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.kaoyan.leadstudy.detail.task.data.Task;
import com.vallenix.android.module.kaoyan.leadstudy.read.view.FloatAudioView;
import com.vallenix.android.module.kaoyan.leadstudy.read.view.StableAudioView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AudioControlListener;
import unnamed.ExoMediaPlayer;
import unnamed.CollectionUtils2;
import unnamed.EmptyPlaybackListener;
import unnamed.EventTracker;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class AudioViewManager  implements LifecycleObserver {
    /**
     * Set by loadTask or playTask. Until it is non-null, play() only shows a toast and a play tap
     * does nothing.
     */
    private Task.LeadReadingTask leadReadingTask;

    private ExoMediaPlayer audioPlayer;

    private FbActivity activity;

    private FloatAudioView floatAudioView;

    private StableAudioView stableAudioView;

    private AudioControlListener playerControlListener;

    private PlayControlListener controlListener;

    /**
     * Fed by the player's start, pause and progress callbacks and by taps. When the list is empty,
     * initPlayer and initControls add the default view-updating listener, so a listener added
     * before bind prevents that default from being installed.
     */
    private List<PlaybackListener> playbackListeners = new ArrayList<>();

    /**
     * Current playback rate. onSpeedClick cycles it, and onStarted applies it again to each track
     * that starts.
     */
    private float speed = 1f;

    /** Playback position in milliseconds, as the seek bar last set it. */
    private int progress = 0;

    /**
     * Runs on ON_DESTROY once bind has registered this manager, and pauses the player before
     * releasing it.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public void release() {
        audioPlayer.pause();
        audioPlayer.release();
    }

    public void bind(
            FbActivity activity,
            Lifecycle lifecycle,
            PlayControlListener listener,
            FloatAudioView floatAudioView,
            StableAudioView stableAudioView) {

        // Without a lifecycle or a floating view, nothing is bound: no observer, no player and no
        // click handler. A null stableAudioView is accepted because later code checks it before
        // use.
        if (lifecycle == null || floatAudioView == null) {
            return;
        }
        lifecycle.addObserver(this);
        this.activity = activity;
        this.floatAudioView = floatAudioView;
        this.stableAudioView = stableAudioView;
        this.controlListener = listener;
        // Player first, then controls. Both install the default listener only while the list is
        // empty, so it is added once.
        initPlayer();
        initControls();
    }

    public boolean isPlaying() {
        // Returns false instead of failing when no player has been created yet.
        return !ObjectUtils.isEmpty(audioPlayer) && audioPlayer.isPlaying();
    }

    /**
     * Loads the task's audio without starting it and shows its title on both views. A player is
     * created here if none exists.
     */
    public void loadTask(Task.LeadReadingTask task) {
        this.leadReadingTask = task;
        if (ObjectUtils.isEmpty(audioPlayer)) {
            initPlayer();
        }
        audioPlayer.load(leadReadingTask.getLeadReadingAudio());
        if (ObjectUtils.isNotEmpty(floatAudioView)) {
            floatAudioView.setTitle(task.getLeadReadingTitle());
        }

        if (ObjectUtils.isNotEmpty(stableAudioView)) {
            stableAudioView.setTitle(task.getLeadReadingTitle());
        }
    }

    /**
     * Like loadTask, but resumes playback at once and does not touch the view titles.
     */
    public void playTask(Task.LeadReadingTask task) {
        this.leadReadingTask = task;
        if (ObjectUtils.isEmpty(audioPlayer)) {
            initPlayer();
        }
        audioPlayer.load(leadReadingTask.getLeadReadingAudio());
        audioPlayer.resume();
    }


    public void play() {
        if (ObjectUtils.isEmpty(leadReadingTask)) {
            ToastUtils.showShort("正在加载数据，请稍后");
            return;
        }
        audioPlayer.resume();
    }

    public void pause() {
        audioPlayer.pause();
    }

    private void initPlayer() {
        if (CollectionUtils2.isEmpty(playbackListeners)) {
            initListeners();
        }
        // Every call replaces the field. The callbacks below read audioPlayer through the field,
        // so they act on whichever player is current.
        audioPlayer = new ExoMediaPlayer(activity);
        audioPlayer.setListener(new EmptyPlaybackListener() {
            @Override
            public void onStarted() {
                super.onStarted();
                // Applied at every start. After a seek to 30000 ms at speed 1.5, the next track
                // also begins at 30000 ms and plays at 1.5.
                audioPlayer.setPlaybackSpeed(speed);
                audioPlayer.seekTo(progress);
                for (PlaybackListener listener : playbackListeners) {
                    listener.onStart();
                }
            }

            @Override
            public void onPaused() {
                super.onPaused();
                for (PlaybackListener listener : playbackListeners) {
                    listener.onPause();
                }
            }

            @Override
            public void onProgress(int duration, int progress) {
                super.onProgress(duration, progress);
                for (PlaybackListener listener : playbackListeners) {
                    // The argument order flips: the player reports duration first, while listeners
                    // receive progress first.
                    listener.onProgressChanged(progress, duration);
                }
            }

            @Override
            public void onEnded() {
                super.onEnded();
                // The end of a track is not passed to playbackListeners; it only asks the control
                // listener to move on.
                if (ObjectUtils.isNotEmpty(controlListener)) {
                    controlListener.playNext();
                }
            }
        });
    }

    private void initListeners() {
        addListener(new PlaybackListener() {
            @Override
            public void onStart() {

                if (ObjectUtils.isNotEmpty(floatAudioView)) {
                    // View changes are posted so they run on the UI thread, whatever thread the
                    // callback arrived on.
                    floatAudioView.post(this::startFloatView);
                }
                if (ObjectUtils.isNotEmpty(stableAudioView)) {
                    stableAudioView.post(this::startStableView);
                }

            }

            private void startFloatView() {
                floatAudioView.showPlaying();
                // progress here is the manager's stored seek position, not a value reported by the
                // player.
                floatAudioView.setProgress(progress, audioPlayer.getDuration());
            }

            private void startStableView() {
                stableAudioView.showPlaying();
                stableAudioView.setProgress(progress, audioPlayer.getDuration());
            }

            @Override
            public void onPause() {
                if (ObjectUtils.isNotEmpty(floatAudioView)) {
                    floatAudioView.post(this::pauseFloatView);
                }
                if (ObjectUtils.isNotEmpty(stableAudioView)) {
                    stableAudioView.post(this::pauseStableView);
                }
            }

            private void pauseFloatView() {
                floatAudioView.showPaused();
            }

            private void pauseStableView() {
                stableAudioView.showPaused();
            }

            @Override
            public void onProgressChanged(int progress, int duration) {
                if (ObjectUtils.isNotEmpty(floatAudioView)) {
                    floatAudioView.post(()->setFloatProgress(progress, duration));
                }

                if (ObjectUtils.isNotEmpty(stableAudioView)) {
                    stableAudioView.post(()->setStableProgress(progress, duration));
                }
            }

            private void setFloatProgress(int progress, int duration) {
                floatAudioView.setProgress(progress, duration);
            }

            private void setStableProgress(int progress, int duration) {
                stableAudioView.setProgress(progress, duration);
            }


            @Override
            public void onSpeedChanged(float speed) {
                if (ObjectUtils.isNotEmpty(floatAudioView)) {
                    floatAudioView.post(()->setFloatSpeed(speed));
                }
                if (ObjectUtils.isNotEmpty(stableAudioView)) {
                    stableAudioView.post(()->setStableSpeed(speed));
                }
            }

            private void setFloatSpeed(float speed) {
                floatAudioView.setSpeed(speed);
            }

            private void setStableSpeed(float speed) {
                stableAudioView.setSpeed(speed);
            }
        });
    }

    /**
     * One AudioControlListener serves both views, so a tap on either one acts on the same player,
     * speed and position.
     */
    private void initControls() {
        if (CollectionUtils2.isEmpty(playbackListeners)) {
            initListeners();
        }

        playerControlListener = new AudioControlListener() {
            @Override
            public void onPlayPauseClick() {
                EventTracker.logEvent(10018020L);
                // Listeners are told directly on a tap, in addition to anything the player later
                // reports through onStarted or onPaused, so the views switch state as soon as the
                // tap happens.
                if (isPlaying()) {
                    AudioViewManager.this.pause();
                    for (PlaybackListener listener : playbackListeners) {
                        listener.onPause();
                    }
                } else {
                    // With no task loaded, a play tap does nothing at all rather than showing
                    // play()'s toast.
                    if (ObjectUtils.isNotEmpty(leadReadingTask)) {
                        AudioViewManager.this.play();
                        for (PlaybackListener listener : playbackListeners) {
                            listener.onStart();
                        }
                    }
                }
            }

            @Override
            public void onSpeedClick() {
                // Cycles 1, 1.2, 1.5, 1.8, 2 and back to 1; for example, a tap at 1.5 gives 1.8.
                // Exact float comparison works because speed is only ever assigned these literals.
                if (speed == 1f) {
                    speed = 1.2f;
                } else if (speed == 1.2f) {
                    speed = 1.5f;
                } else if (speed == 1.5f) {
                    speed = 1.8f;
                } else if (speed == 1.8f) {
                    speed = 2f;
                } else if (speed == 2f) {
                    speed = 1f;
                }
                audioPlayer.setPlaybackSpeed(speed);
                EventTracker.logEvent(10018023L, "speed", speed);
                for (PlaybackListener listener : playbackListeners) {
                    listener.onSpeedChanged(speed);
                }
            }

            @Override
            public void onCloseClick() {
                // Only the floating view is paused and hidden here. The activity's scroll handler
                // shows it again only while audio is playing.
                audioPlayer.pause();
                floatAudioView.showPaused();
                floatAudioView.setVisibility(View.GONE);
            }

            @Override
            public void onPlayListClick() {
                EventTracker.logEvent(10018022L);
                if (ObjectUtils.isNotEmpty(controlListener)) {
                    controlListener.showPlayList();
                }
            }

            @Override
            public void onPreviousClick() {
                EventTracker.logEvent(10018021L, "type", "pre");
                if (ObjectUtils.isNotEmpty(controlListener)) {
                    controlListener.playPrevious();
                }
            }

            @Override
            public void onNextClick() {
                EventTracker.logEvent(10018021L, "type", "next");
                if (ObjectUtils.isNotEmpty(controlListener)) {
                    controlListener.playNext();
                }
            }

            @Override
            public void onSeekStart() {

            }

            @Override
            public void onSeekStop() {

            }

            @Override
            public void onSeek(int progress) {
                // Stores the position, so a track started later seeks to the same point.
                AudioViewManager.this.progress = progress;
                audioPlayer.seekTo(progress);
            }
        };
        if (ObjectUtils.isNotEmpty(floatAudioView)) {
            floatAudioView.setOnClickListener(playerControlListener);
        }
        if (ObjectUtils.isNotEmpty(stableAudioView)) {
            stableAudioView.setOnClickListener(playerControlListener);
        }
    }

    /**
     * Listeners are called in the order they were added, and one added twice is called twice;
     * removeListener drops its first occurrence.
     */
    public void addListener(PlaybackListener playbackListener) {
        playbackListeners.add(playbackListener);
    }

    public void removeListener(PlaybackListener playbackListener) {
        playbackListeners.remove(playbackListener);
    }

    /**
     * Calls come straight from player callbacks and from taps, with no switch to the UI thread;
     * the default implementation posts to the views itself.
     */
    public interface PlaybackListener {
        void onSpeedChanged(float speed);

        void onProgressChanged(int progress, int duration);

        void onStart();

        void onPause();
    }

    /**
     * Lets the host move between tasks. playNext is also called when a track finishes.
     */
    public interface PlayControlListener {
        void showPlayList();

        void playPrevious();

        void playNext();
    }
}
