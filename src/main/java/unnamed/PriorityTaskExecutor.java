/*
 * Fixed pool of poolSize threads that take work from an unbounded priority queue.
 */
package unnamed;

import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityTaskExecutor extends ThreadPoolExecutor {
    PriorityTaskExecutor(int poolSize, ThreadFactory threadFactory) {
        super(poolSize, poolSize,
                0L, TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue<Runnable>(),
                threadFactory);
    }

    @Override
    public Future<?> submit(Runnable task) {
        // Wrapped in a Comparable PriorityFutureTask so the queue can order it. The cast accepts
        // only TaskRunnable.
        PriorityFutureTask result = new PriorityFutureTask((TaskRunnable) task);
        execute(result);
        return result;
    }
}
