/*
 * Binds one FloatingAudioView to the shared AudioPlayer for the lifecycle of one activity. attach
 * registers the manager as a lifecycle observer. On each resume, the view is filled and shown if
 * audio is playing and hidden otherwise. showAudio binds the data, installs a view listener and
 * adds a player listener. The view listener turns button presses into calls on
 * AudioPlayController, AudioPlayer and ArticlePlayManager and notifies registered
 * PlaybackListeners. Player callbacks are posted to the view's queue before they touch the UI. On
 * destroy the player listener is removed.
 */
package com.vallenix.android.business.moment.auido;

import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.vallenix.android.business.moment.auido.bean.Audio;
import com.vallenix.android.business.moment.auido.playlist.AudioPlayListDialog;
import com.vallenix.android.business.moment.auido.timerclose.TimerCloseDialog;
import com.vallenix.android.common.activity.FbActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.AudioPlayController;
import unnamed.AudioPlayer;
import unnamed.ArticlePlayItem;
import unnamed.ArticlePlayManager;
import unnamed.CollectionUtils;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StatLogger;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class FloatingAudioViewManager implements LifecycleObserver {

    // audio player view
    private FloatingAudioView floatingView;
    /**
     * Told each time showView or hideView changes the view's visibility.
     */
    private VisibilityListener visibilityListener;
    /**
     * Created once on first use, added to the player in showAudio and removed in release.
     */
    private AudioPlayer.PlayerListener playerListener;
    private FloatingAudioView.Listener viewListener;
    private FbActivity activity;
    /**
     * Kept free of duplicates by addPlaybackListener and notified by the play, speed and close
     * handlers.
     */
    private List<PlaybackListener> playbackListeners = new ArrayList<>();

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void restore() {
        if (floatingView == null) {
            return;
        }

        if (AudioPlayer.getInstance().isPlaying()) {
            showAudio(AudioPlayer.getInstance().getCurrentWrapper());
            floatingView.showPlaying();
            showView();
        } else {
            hideView();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void release() {
        if (playerListener != null) {
            AudioPlayer.getInstance().removeListener(playerListener);
        }

        if (!AudioPlayer.getInstance().isPlaying()) {
            AudioPlayController.getInstance().playPrevious();
        }
    }

    /**
     * Only the lifecycle and the view are required; without them the call is ignored and the
     * manager stays inert. The activity is not checked and is later used for dialogs and routing.
     */
    public void attach(FbActivity activity, Lifecycle lifecycle, FloatingAudioView floatingView) {
        if (lifecycle == null || floatingView == null) {
            return;
        }

        this.activity = activity;
        lifecycle.addObserver(this);
        this.floatingView = floatingView;
    }

    private void showAudio(ArticlePlayItem audioWrapper) {
        // Every later step needs the view, the wrapper and its audio, so a missing one ends the
        // call early.
        if (floatingView == null || audioWrapper == null || audioWrapper.audio == null) {
            return; // 数据不完整
        }

        floatingView.bindAudio(audioWrapper.audio);
        onSpeedChanged(AudioPlayer.getInstance().getSpeed());
        // Combines the player's live position with the item's own duration.
        onProgressChanged(AudioPlayer.getInstance().getPosition(), audioWrapper.audio.getDuration());

        // Listeners are created lazily once and reused on later calls.
        if (viewListener == null) {
            createViewListener();
        }
        floatingView.setOnClickListener(viewListener);

        if (playerListener == null) {
            createPlayerListener();
        }
        AudioPlayer.getInstance().addListener(playerListener);
    }

    private void createPlayerListener() {
        playerListener  = new AudioPlayer.PlayerListener() {
            @Override
            public void onStart3(Audio audio) {
                onAudioPlaying();
            }

            @Override
            public void onComplete(ArticlePlayItem wrapper) {

            }

            @Override
            public void onPause3(Audio audio) {
                onAudioPaused();
                // The timer text is refreshed on pause and on every progress tick, so the
                // countdown advances while audio plays.
                updateTimerText();
            }

            @Override
            public void onProgress(int currentPosition, int duration) {
                onProgressChanged(currentPosition, duration);
                updateTimerText();
            }
        };
    }

    private void createViewListener() {
        viewListener = new FloatingAudioView.Listener() {
            @Override
            public void onPlay() {
                // Toggles according to the player's state at the moment of the click. Playing
                // resumes only when there is a current item.
                if (AudioPlayer.getInstance().isPlaying()) {
                    AudioPlayController.getInstance().pause();
                    floatingView.showPaused();
                } else {
                    ArticlePlayItem audioWrapper = AudioPlayer.getInstance().getCurrentWrapper();
                    if (audioWrapper != null) {
                        AudioPlayController.getInstance().play(floatingView.getContext(), audioWrapper);
                        floatingView.showPlaying();
                    }
                }

                // The player state is read after the toggle, so listeners hear the new state. If
                // nothing started because there was no current item, they get onPause.
                if (!CollectionUtils.isEmpty(playbackListeners)) {
                    for (PlaybackListener playbackListener : playbackListeners) {
                        if (AudioPlayer.getInstance().isPlaying()) {
                            playbackListener.onPlay();
                        } else {
                            playbackListener.onPause();
                        }
                    }
                }
            }

            @Override
            public void onSpeedClick() {
                // Cycles 1.0 → 1.2 → 1.5 → 1.8 → 2.0 → 1.0. Any other value is set back unchanged.
                float speed = AudioPlayer.getInstance().getSpeed();
                if (speed == 1.0f) {
                    speed = 1.2f;
                } else if (speed == 1.2f) {
                    speed = 1.5f;
                } else if (speed == 1.5f) {
                    speed = 1.8f;
                } else if (speed == 1.8f) {
                    speed = 2.0f;
                } else if (speed == 2.0f) {
                    speed = 1.0f;
                }

                AudioPlayer.getInstance().setSpeed(speed);
                StatLogger.logEvent(40011708L, new Object[0]);
                floatingView.setSpeed(speed);

                if (!CollectionUtils.isEmpty(playbackListeners)) {
                    for (PlaybackListener playbackListener : playbackListeners) {
                        playbackListener.onSpeedChange(speed);
                    }
                }
            }

            @Override
            public void onClose() {
                // Close pauses instead of stopping, hides the view and notifies listeners. It then
                // resets the play manager: clears the article list, sets play mode 2, cancels the
                // timer and restores speed 1.0.
                AudioPlayController.getInstance().pause();
                floatingView.showPaused();
                hideView();

                if (!CollectionUtils.isEmpty(playbackListeners)) {
                    for (PlaybackListener playbackListener : playbackListeners) {
                        playbackListener.onClose();
                    }
                }

                ArticlePlayManager.getInstance().clearArticles();
                ArticlePlayManager.getInstance().setPlayMode(2);
                ArticlePlayManager.getInstance().cancelTimer();
                AudioPlayer.getInstance().setSpeed(1.0f);
            }

            @Override
            public void onPlayList() {
                // This handler and the other navigation handlers below need a current item and do
                // nothing without one.
                ArticlePlayItem audioWrapper = AudioPlayer.getInstance().getCurrentWrapper();
                if (audioWrapper == null) {
                    return ;
                }

                new AudioPlayListDialog(activity, audioWrapper.sourceId).show();
                StatLogger.logEvent(40012003L, new Object[0]);
            }

            @Override
            public void onPrevious() {
                ArticlePlayItem audioWrapper = AudioPlayer.getInstance().getCurrentWrapper();
                if (audioWrapper == null) {
                    return ;
                }

                ArticlePlayManager.getInstance().playPrevious(audioWrapper);
            }

            @Override
            public void onNext() {
                ArticlePlayItem audioWrapper = AudioPlayer.getInstance().getCurrentWrapper();
                if (audioWrapper == null) {
                    return ;
                }

                ArticlePlayManager.getInstance().playNext(audioWrapper);
            }

            @Override
            public void onTitleClick() {
                ArticlePlayItem audioWrapper = AudioPlayer.getInstance().getCurrentWrapper();
                if (audioWrapper == null) {
                    return;
                }

                // The article id fills the route path. For example, article id 42 gives
                // "/moment/article/detail/42".
                RouteRequest routeRequest = new RouteRequest.RouteRequestBuilder()
                        .setUrl(String.format(Locale.getDefault(),
                                "/moment/article/detail/%s", audioWrapper.articleId))
                        .putParam("source", "member_article_native_list")
                        .build();
                Router.getInstance().open(activity, routeRequest);
                StatLogger.logEvent(40011701L, new Object[]{"member", true});
            }

            @Override
            public void onTimerClose() {
                ArticlePlayItem audioWrapper = AudioPlayer.getInstance().getCurrentWrapper();
                if (audioWrapper == null) {
                    return;
                }

                new TimerCloseDialog(activity).show();
            }
        };
    }

    public void onAudioPlaying() {
        if (floatingView != null) {
            // View.post defers the update to the view's UI thread, so player callbacks can call
            // this method directly.
            floatingView.post(() -> refreshPlayingState());
        }
    }

    private void refreshPlayingState() {
        floatingView.showPlaying();
        // bindAudio dereferences the audio, so this method expects the player to have a current
        // audio when it reports a start.
        floatingView.bindAudio(AudioPlayer.getInstance().getCurrentAudio());
    }

    public void onAudioPaused() {
        if (floatingView != null) {
            floatingView.post(() -> showPausedState());
        }
    }

    private void showPausedState() {
        floatingView.showPaused();
    }

    public void onProgressChanged(int currentPosition, int duration) {
        if (floatingView != null) {
            floatingView.post(() -> updateProgress(currentPosition, duration));
        }
    }

    private void updateProgress(int currentPosition, int duration) {
        floatingView.setProgress(currentPosition, duration);
    }

    public void updateTimerText() {
        // Reads the timer type and the remaining milliseconds from the play manager on each call.
        // A type of 0 or no time left shows the default label.
        floatingView.setCloseLeftTime(ArticlePlayManager.getInstance().getTimerType(), ArticlePlayManager.getInstance().getRemainingMillis());
    }

    public void onSpeedChanged(float speed) {
        if (floatingView != null) {
            // Logs the speed event on every call, including the one from showAudio.
            StatLogger.logEvent(40011708L, new Object[0]);
            floatingView.setSpeed(speed);
        }
    }

    private void showView() {
        // Logs an event each time the view is shown.
        StatLogger.logEvent(40012007L, new Object[0]);
        floatingView.setVisibility(View.VISIBLE);

        if (visibilityListener != null) {
            visibilityListener.onVisibilityChange(true);
        }
    }

    private void hideView() {
        floatingView.setVisibility(View.GONE);

        if (visibilityListener != null) {
            visibilityListener.onVisibilityChange(false);
        }
    }

    public void setVisibilityListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    public void addPlaybackListener(PlaybackListener playbackListener) {
        // Ignores a listener that is already registered.
        if (playbackListeners != null && !playbackListeners.contains(playbackListener)) {
            playbackListeners.add(playbackListener);
        }
    }

    /**
     * Implemented by the owner to react when the floating view appears or disappears.
     */
    public interface VisibilityListener {
        void onVisibilityChange(boolean isVisible);
    }

    /**
     * Receives the outcome of play, speed and close presses made in the floating view.
     */
    public interface PlaybackListener {
        void onPlay();
        void onSpeedChange(float speed);
        void onPause();
        void onClose();
    }
}
