package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/**
 * Runs the tick on the main thread once a second, from start until cancel, so that texts that
 * depend on the time (sale status, seats) are rebuilt while a card is on sale.
 */
public class SaleCountdown {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick;
    private final Runnable loop = new Runnable() {
        @Override
        public void run() {
            tick.run();
            handler.postDelayed(this, TimeUnit.SECONDS.toMillis(1));
        }
    };

    public SaleCountdown(Runnable tick) {
        this.tick = tick;
    }

    public void start() {
        handler.removeCallbacks(loop);
        handler.postDelayed(loop, TimeUnit.SECONDS.toMillis(1));
    }

    public void cancel() {
        handler.removeCallbacks(loop);
    }
}
