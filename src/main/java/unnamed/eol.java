package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 主线程的 Scheduler
 */
public class eol {

    public static Scheduler a() {
        return AndroidSchedulers.mainThread();
    }
}
