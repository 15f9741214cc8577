/*
 * Plays one key point's audio at a time through a single ExoMediaPlayer and reports state changes
 * to the current item's listener. For the current item, togglePlay pauses or plays. For a
 * different item, it tells the previous listener the old item is paused, makes the new item
 * current and loads its audio. rebindListener reattaches a view's listener to the current item and
 * replays the last state. release() frees the player.
 */
package unnamed;

import android.text.TextUtils;

import com.vallenix.android.jiakao.keypointitems.KeyPointItem;

public class KeyPointAudioController {
    private ExoMediaPlayer audioPlayer;
    private KeyPointItem keyPoint;
    /**
     * 0 none, 1 pause, 2 play, 3 error/stop
     */
    private int state;
    private OnStateChangeListener listener;

    public KeyPointAudioController() {
        audioPlayer = new ExoMediaPlayer(AppContext.getContext());
    }

    public void rebindListener(KeyPointItem keyPoint, OnStateChangeListener listener) {
        // Items are matched by id, so a rebound view of the current item gets the last known state
        // right away; calls for any other item are ignored.
        if (this.keyPoint != null && this.keyPoint.getId() == keyPoint.getId()) {
            this.listener = listener;
            notifyState(state);
        }
    }

    public void togglePlay(KeyPointItem keyPoint, OnStateChangeListener listener) {
        OnStateChangeListener lastListener = this.listener;
        this.listener = listener;
        // For the same item, only pause or play is toggled, and the caller's listener takes over
        // without a state notification here.
        if (this.keyPoint != null && this.keyPoint.getId() == keyPoint.getId()) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.pause();
            } else {
                audioPlayer.play();
            }
            return;
        }

        if (lastListener != null) {
            // The previous item's listener is given state 1, the paused state, before the new item
            // becomes current.
            lastListener.onState(this.keyPoint, 1);
        }
        this.keyPoint = keyPoint;
        // An item without audio still becomes current; the old audio is stopped and nothing is loaded for it.
        if (TextUtils.isEmpty(keyPoint.getAudioUrl())) {
            audioPlayer.setListener(new EmptyPlaybackListener() {
            });
            audioPlayer.stop();
            state = 0;
            return;
        }
        audioPlayer.load(keyPoint.getAudioUrl());
        audioPlayer.resume();
        audioPlayer.setListener(new EmptyPlaybackListener() {
            @Override
            public void onStarted() {
                super.onStarted();

                state = 2;
                notifyState(state);
            }

            @Override
            public void onPaused() {
                super.onPaused();

                state = 1;
                notifyState(state);
            }

            @Override
            public void onError(Throwable cause) {
                super.onError(cause);

                state = 3;
                notifyState(state);
            }

            public void onResume() {
                state = 2;
                notifyState(state);
            }

            @Override
            public void onEnded() {
                super.onEnded();
                state = 3;
                notifyState(state);
            }
        });
    }

    private void notifyState(int state) {
        if (listener != null) {
            listener.onState(keyPoint, state);
        }
    }

    public void release() {
        audioPlayer.release();
    }

    public interface OnStateChangeListener {
        void onState(KeyPointItem keyPointItem, int state);
    }
}
