/*
 * Countdown timer driven by a Handler. start records an end time on the elapsed-realtime clock and
 * posts a message; each handled message either finishes, waits out the final partial interval, or
 * calls onTick and schedules the next tick. cancel and start are synchronized with the handler, so
 * a cancelled timer stops at the next message.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class TickTimer {

    private final long millisInFuture;
    private final long tickInterval;
    private long stopTime;


    public abstract void onTick(long millisUntilFinished);
    public abstract void onFinish();

    private boolean cancelled = false;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the timer, so
     * callbacks run on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (TickTimer.this) {
                if (cancelled) {
                    return;
                }

                final long millisLeft = stopTime - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < tickInterval) {
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // The next delay subtracts the time onTick used and skips whole missed
                    // intervals: with a 1000 ms interval and a 2500 ms onTick, -1500 becomes 500.
                    long delay = lastTickStart + tickInterval - SystemClock.elapsedRealtime();
                    while(delay < 0) {
                        delay += tickInterval;
                    }
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };


    public TickTimer(long millisInFuture, long tickInterval) {
        this.millisInFuture = millisInFuture;
        this.tickInterval = tickInterval;
    }


    public final synchronized void cancel() {
        cancelled = true;
        handler.removeMessages(MSG);
    }

    public final synchronized TickTimer start() {
        cancelled = false;
        // A non-positive duration calls onFinish at once, on the calling thread, with no ticks.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        stopTime = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(MSG));
        return this;
    }

    private static final int MSG = 1;
}
