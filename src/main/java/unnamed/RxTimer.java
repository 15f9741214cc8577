package unnamed;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

/**
 * Periodic ticks for the interview room's volume and speaking-time monitors.
 */
public class RxTimer {

    /**
     * Emits 0, 1, 2... once each period, the first after one period.
     */
    public static Observable<Long> interval(long period, TimeUnit unit) {
        return Observable.interval(period, period, unit);
    }
}
