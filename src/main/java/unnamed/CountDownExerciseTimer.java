/*
 * Counts remaining seconds down with a TickTimer and publishes them through remainingSeconds.
 * startFrom(d) sets d and starts a new timer. stop() starts a new timer from the current remaining
 * value, which resumes a paused clock. start() pauses by cancelling the timer, but only when
 * counting down is enabled. Each tick calls setDuration(1), which subtracts from the remaining
 * value only while the state is RUNNING. getElapsedSeconds reports the seconds passed since its
 * previous call by comparing remaining with duration.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.question.common.logic.IExerciseTimer;

public class CountDownExerciseTimer implements IExerciseTimer {
    private IExerciseTimer.State state;
    private MutableLiveData<Integer> remainingSeconds;
    private TickTimer countDownTimer;
    private int duration;
    /**
     * When false, start() returns before changing state, so pause() leaves the state IDLE with the
     * timer still running. Its ticks then change nothing, because setDuration requires RUNNING.
     */
    private final boolean countDown;
    public CountDownExerciseTimer(boolean countDown) {
        this.state = IExerciseTimer.State.IDLE;
        remainingSeconds = new MutableLiveData<>();
        this.countDown = countDown;
    }

    public CountDownExerciseTimer() {
        this(true);
    }

    public boolean isCountDown() {
        return countDown;
    }

    @Override
    public void startFrom(int duration) {
        state = IExerciseTimer.State.RUNNING;
        this.duration = duration;
        remainingSeconds.setValue(duration);
        // The old timer is cancelled so that two timers do not both subtract each second.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = createCountDown(duration);
        countDownTimer.start();
    }

    /**
     * 从剩余时间继续计时，不会重置倒计时
     */
    @Override
    public void stop() {
        // Does nothing before the first startFrom, because there is no remaining value to resume
        // from.
        if (remainingSeconds.getValue() == null) {
            return;
        }
        state = IExerciseTimer.State.RUNNING;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = createCountDown(remainingSeconds.getValue());
        countDownTimer.start();
    }

    /**
     * 暂停。{@link #stop()} 可以恢复暂停过的时钟
     */
    @Override
    public void start() {
        if (!isCountDown()) {
            return;
        }
        state = IExerciseTimer.State.PAUSE;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 转题。
     */
    @Override
    public void pause() {
        state = IExerciseTimer.State.IDLE;
        start();
    }

    @Override
    public void setDuration(int duration) {
        // Ticks arriving while paused or idle are ignored. For example, remaining 10 with
        // setDuration(3) gives 7, and with setDuration(15) gives 0 because of the clamp.
        if (state != IExerciseTimer.State.RUNNING) {
            return;
        }
        if (remainingSeconds.getValue() == null) {
            return;
        }
        duration = remainingSeconds.getValue() - duration;
        if (duration < 0) {
            duration = 0;
        }
        remainingSeconds.setValue(duration);
    }

    private TickTimer createCountDown(int time) {
        // The total is time × 1000 ms with a 1000 ms interval; each tick subtracts one second, and
        // onFinish forces 0 at the end.
        return new TickTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setDuration(1);
            }

            @Override
            public void onFinish() {
                // 到 0 了
                remainingSeconds.setValue(0);
            }
        };
    }

    @Override
    public MutableLiveData<Integer> getTickObservable() {
        return remainingSeconds;
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public int getElapsedSeconds() {
        if (remainingSeconds.getValue() == null) {
            return 0;
        }
        int remaining = remainingSeconds.getValue();
        // Example: duration 60 and remaining 45 return 15 and set duration to 45. A second call
        // with no time passed gives 0, so it returns 1 and sets duration to 44; the next reading
        // is then measured from one second further on.
        int elapsed = duration - remaining;
        duration = remaining;
        if (elapsed <= 0) {
            // we count seconds >= 1s
            elapsed = 1;
            duration = remaining - elapsed;
        }
        return elapsed;
    }
}
