/*
 * Counts seconds up with an RxJava one-second interval, adding 1 to elapsed on the main thread.
 * startFrom sets the starting value and base, then calls stop(), which is the method that starts
 * or restarts the interval. start() disposes the interval to pause it. pause() pauses and then
 * resets the value to 0. getElapsedSeconds returns the seconds passed since its previous call.
 */
package unnamed;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.question.common.logic.IExerciseTimer;

import java.util.concurrent.TimeUnit;
import io.reactivex.Observable;

public class CountUpExerciseTimer implements IExerciseTimer {
    private IExerciseTimer.State state;
    private MutableLiveData<Integer> elapsed;
    private Disposable timerSubscription;
    private int baseSeconds;

    public CountUpExerciseTimer() {
        this.state = IExerciseTimer.State.IDLE;
        elapsed = new MutableLiveData<>();
    }

    @Override
    public void startFrom(int duration) {
        state = IExerciseTimer.State.RUNNING;
        baseSeconds = duration;
        elapsed.setValue(duration);
        // stop() is what starts the interval, so counting begins here.
        stop();
    }

    @Override
    public void setDuration(int duration) {
        // Adds the given seconds in any state; unlike the count-down timer, there is no RUNNING
        // check.
        elapsed.setValue(getElapsed() + duration);
    }

    /**
     * 从当前计时继续，不会重置计时
     */
    @Override
    public void stop() {
        state = IExerciseTimer.State.RUNNING;
        // The old subscription is disposed so that two intervals do not add 2 per second.
        if (timerSubscription != null) {
            timerSubscription.dispose();
        }
        // interval emits on RxJava's computation scheduler, and observeOn moves each increment to
        // the main thread, where setValue is allowed.
        timerSubscription = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> elapsed.setValue(getElapsed() + 1));
    }

    /**
     * 暂停。{@link #stop()} 可以恢复暂停过的时钟
     */
    @Override
    public void start() {
        state = State.PAUSE;
        if (timerSubscription != null) {
            timerSubscription.dispose();
        }
    }

    /**
     * 转题。
     */
    @Override
    public void pause() {
        // start() then overwrites this IDLE with PAUSE, so the state after pause() is PAUSE.
        state = IExerciseTimer.State.IDLE;
        start();
        // The reset to 0 is set directly so that a following startFrom() is not overwritten.
        elapsed.setValue(0);
    }

    @Override
    public MutableLiveData<Integer> getTickObservable() {
        return elapsed;
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public int getElapsedSeconds() {
        if (elapsed.getValue() == null) {
            return 0;
        }
        int secondsFromStart = getElapsed();
        // Example: base 10 and elapsed 25 return 15 and set base to 25. If no time has passed,
        // delta is 0, so it returns 1 and sets base to 26.
        int delta = secondsFromStart - baseSeconds;
        baseSeconds = secondsFromStart;
        if (delta <= 0) {
            // we count seconds >= 1s
            delta = 1;
            baseSeconds = secondsFromStart + delta;
        }
        return delta;
    }

    private int getElapsed() {
        // A value never set counts as 0.
        return elapsed.getValue() == null ? 0 : elapsed.getValue();
    }
}
