package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * 后台线程的 Scheduler
 */
public class evc {

    public static Scheduler b() {
        return Schedulers.io();
    }
}
