/*
 * Keeps playback running only for a short window. start plays through the supplied PlaybackControl
 * and arms a five-second timer that pauses it, stop cancels the timer and pauses, and toggle picks
 * one of the two from the current state. At most one timer is pending, held in disposable.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.concurrent.TimeUnit;
import io.reactivex.disposables.Disposable;

public class DelayedPlayback {

    public interface PlaybackControl {
        boolean isPlaying();

        void play();

        void pause();
    }

    private PlaybackControl control;

    Disposable disposable;

    public DelayedPlayback(PlaybackControl control) {
        this.control = control;
    }

    public void toggle() {
        if (control.isPlaying()) {
            stop();
        } else {
            start();
        }
    }

    public void start() {
        if (!control.isPlaying())
            control.play();

        // Runs even when already playing, so each start restarts the countdown from zero.
        schedule();
    }

    public void stop() {
        cancelScheduled();
        control.pause();
    }

    // stops playback after 5 seconds
    public void schedule() {
        // Cancelling first keeps a single pending timer; otherwise an earlier timer could pause
        // playback before the new window ends.
        cancelScheduled();

        disposable = Observable.just(1)
                .delay(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDelayElapsed);
    }

    /**
     * observeOn delivers this on the Android main thread, so control.pause runs there; stop also
     * clears disposable.
     */
    private void onDelayElapsed(Integer integer) throws Exception {
        stop();
    }

    public void cancelScheduled() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }
}
