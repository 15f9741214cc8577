/*
 * Creates threads that set their own Android priority before running the task.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public class PriorityThreadFactory implements ThreadFactory {

    private final int priority;

    PriorityThreadFactory(int priority) {
        this.priority = priority;
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        Runnable wrapperRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Called inside the new thread because it sets the calling thread's priority.
                    // Any failure is ignored and the task still runs.
                    android.os.Process.setThreadPriority(priority);
                } catch (Throwable e) {
                }
                runnable.run();
            }
        };
        return new Thread(wrapperRunnable);
    }
}
