/*
 * Every accessor hands back one of RxJava's shared schedulers. io, get, b, instance, scheduler,
 * getInstance, getIo and getScheduler all give Schedulers.io(). computation gives the computation
 * pool. d and newThread give a scheduler that starts a new thread for each worker.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * 后台线程的 Scheduler
 */
public class IoScheduler {

    public static Scheduler io() {
        return Schedulers.io();
    }

    public static Scheduler get() {
        return Schedulers.io();
    }

    public static Scheduler b() {
        return Schedulers.io();
    }

    public static Scheduler instance() {
        return Schedulers.io();
    }

    public static Scheduler scheduler() {
        return Schedulers.io();
    }

    public static Scheduler computation() {
        return Schedulers.computation();
    }

    public static Scheduler d() {
        return Schedulers.newThread();
    }

    public static Scheduler getInstance() {
        return Schedulers.io();
    }

    public static Scheduler getIo() {
        return Schedulers.io();
    }

    public static Scheduler getScheduler() {
        return Schedulers.io();
    }

    public static Scheduler newThread() {
        return Schedulers.newThread();
    }
}
